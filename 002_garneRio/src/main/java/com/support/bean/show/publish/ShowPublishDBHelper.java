/*
 * Opens the database that holds pending publish records, version 1, declaring ShowPublishData as
 * its only model class. The file name is produced by passing the prefix plus the current uid
 * through the host's MD5 method, so the name depends on which user is signed in.
 */
package com.support.bean.show.publish;

import android.content.Context;

import com.support.bean.BaseData;
import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class ShowPublishDBHelper extends DBHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "eduyun_show_publish_db_";
	private static final Class<?>[] clazz = { ShowPublishData.class };

	protected ShowPublishDBHelper(Context context) {
		super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME +BaseData.getInstance(context).uid));
	}

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}
}
