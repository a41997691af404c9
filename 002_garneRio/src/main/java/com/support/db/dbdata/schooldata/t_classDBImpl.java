package com.support.db.dbdata.schooldata;

import android.content.Context;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

import java.util.List;

/**
 * The rows of t_class in the user's database.
 */
public class t_classDBImpl extends baseDAOImpl<t_class> {

    public t_classDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    /**
     * id -> the stored version, for telling which member lists changed.
     */
    public SparseArray<Long> getVersions() {
        SparseArray<Long> versions = new SparseArray<Long>();
        List<t_class> list = find();
        for (t_class e : list) {
            versions.put(e.class_id, e.version);
        }
        return versions;
    }
}
