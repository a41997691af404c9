package com.support.db.dbdata.schooldata;

import android.content.Context;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

/**
 * The rows of t_grade in the user's database.
 */
public class t_gradeDBImpl extends baseDAOImpl<t_grade> {

    public t_gradeDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }
}
