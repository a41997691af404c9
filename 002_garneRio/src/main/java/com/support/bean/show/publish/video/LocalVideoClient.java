/*
 * Opens the database that stores LocalVideo rows. It passes a null folder name, and the file name
 * is what the host interface's MD5 returns for DB_NAME.
 */
package com.support.bean.show.publish.video;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

/**
 * 数据库助手
 */
public class LocalVideoClient extends DBHelper {
	/**
	 * Raising this number makes DBHelper.onUpgrade compare LocalVideo's fields with the stored
	 * table and rebuild the table if they differ.
	 */
	private final static int DB_VERSION = 2; // 版本号
	private final static String DB_NAME = "eduyun_show_localvideo_db";

	public LocalVideoClient(Context context) {
		super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
	}

	private final static Class<?>[] clazz = { LocalVideo.class };

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}

}
