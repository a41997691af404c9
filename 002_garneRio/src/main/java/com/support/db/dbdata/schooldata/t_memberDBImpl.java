package com.support.db.dbdata.schooldata;

import android.content.Context;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

import java.util.List;

/**
 * The rows of t_member in the user's database.
 */
public class t_memberDBImpl extends baseDAOImpl<t_member> {

    public t_memberDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    /**
     * The members of one kind of group (1 class, 2 teacher group, 3 school teachers).
     */
    public List<t_member> getMembers(int class_group) {
        return find("class_group", class_group);
    }

    /**
     * The stored version of a school's teacher list (0 when there is none).
     */
    public long getSchoolTeacherVersion(int school_id) {
        long version = 0;
        List<t_member> list = find(new String[]{"class_group", "class_group_id"},
                new String[]{"3", String.valueOf(school_id)});
        for (t_member m : list) {
            version = Math.max(version, m.version);
        }
        return version;
    }
}
