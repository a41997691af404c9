/*
 * Database helper for grade data at version 1 with one model class; the name comes from the host's
 * MD5 of a fixed prefix with no uid, so every user shares it.
 */
package com.support.db.dbdata.live.grade;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class GradeDBHelper extends DBHelper {

    private static final String DB_NAME = "eduyunclient_db_grade_";
    private static final int DB_VERSION = 1;
    private static final Class<?>[] clazz = {GradeEntity.class};

    protected GradeDBHelper(Context context) {
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }

}
