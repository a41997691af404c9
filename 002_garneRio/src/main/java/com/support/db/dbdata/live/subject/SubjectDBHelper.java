/*
 * Database helper for subject data at version 1 holding only SubjectEntity, named by the host's
 * MD5 of a fixed prefix and so shared across users.
 */
package com.support.db.dbdata.live.subject;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class SubjectDBHelper extends DBHelper {

    private static final String DB_NAME = "eduyunclient_db_subject_";
    private static final int DB_VERSION = 1;
    private static final Class<?>[] clazz = {SubjectEntity.class};

    protected SubjectDBHelper(Context context) {
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }

}
