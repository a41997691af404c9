/*
 * Database helper for phase data at version 1 with PhaseEntity as its only model class, named by
 * the host's MD5 of a fixed prefix, so it is not per user.
 */
package com.support.db.dbdata.live.phase;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class PhaseDBHelper extends DBHelper {

    private static final String DB_NAME = "eduyunclient_db_phase_";
    private static final int DB_VERSION = 1;
    private static final Class<?>[] clazz = {PhaseEntity.class};

    protected PhaseDBHelper(Context context) {
        super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
    }

    @Override
    public Class<?>[] getModelClasses() {
        return clazz;
    }

}
