/*
 * Opens the growth local video database at schema version 2, with GrowthLocalVideo as its only
 * model class.
 */
package com.support.bean.growth.util.video;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class GrowthLocalVideoClient extends DBHelper{
	
	private static final int DB_VERSION = 2;
	
	private static final String DB_NAME = "eduyun_growthlocalvideo_db";
	
	private static final Class<?>[] clazz = {GrowthLocalVideo.class};
	
	public GrowthLocalVideoClient(Context context) {
		// The database name passed on is the MD5 result from the host interface applied to
		// DB_NAME, not the plain name.
		super(context, DB_VERSION, null, HostImpl.getHostInterface(context).MD5(DB_NAME));
	}

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}
	
}
