package com.support.db.dbdata.schooldata;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The uids of every member of the user's schools.
 */
public class schoolMemberSet {

    public static Set<Long> getSchoolUids(Context context, long uid) {
        Set<Long> uids = new HashSet<Long>();
        List<t_member> members = new t_memberDBImpl(context, uid).find();
        for (t_member m : members) {
            uids.add(m.uid);
        }
        return uids;
    }
}
