package com.support.db.dbdata.schooldata;

import android.content.Context;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

import java.util.List;

/**
 * The rows of t_tgroup in the user's database.
 */
public class t_tgroupDBImpl extends baseDAOImpl<t_tgroup> {

    public t_tgroupDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    /**
     * id -> the stored version, for telling which member lists changed.
     */
    public SparseArray<Long> getVersions() {
        SparseArray<Long> versions = new SparseArray<Long>();
        List<t_tgroup> list = find();
        for (t_tgroup e : list) {
            versions.put(e.teacher_group_id, e.version);
        }
        return versions;
    }
}
