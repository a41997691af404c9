/*
 * Database helper for one user's certification data at version 2, listing the teacher detail,
 * education and reward model classes.
 */
package com.support.db.dbdata.live.certification;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;

public class AuthDBHelper extends DBHelper {
	private static final String DB_NAME = "eduyunclient_db_certification_";
	private static final int DB_VERSION = 2;
	private static final Class<?>[] clazz = { TeacherDetailEntity.class, EducationSpResult.class, RewardResult.class };

	protected AuthDBHelper(Context context, long uid) {
		// The name passed on is the host's MD5 result for the prefix joined with the uid, for
		// example uid 42 gives MD5 of eduyunclient_db_certification_42.
		super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME + uid));
	}

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}
}
