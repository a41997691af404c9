package com.support.db.dbdata.schooldata;

import android.content.Context;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

/**
 * The rows of t_school in the user's database.
 */
public class t_schoolDBImpl extends baseDAOImpl<t_school> {

    public t_schoolDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }
}
