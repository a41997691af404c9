/*
 * Opens the per-user show database at schema version 1, holding the ShowDataCache, ShowData,
 * PhaseID and TypeID tables.
 */
package com.support.bean.show;

import android.content.Context;

import com.support.bean.BaseData;
import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class ShowDataDBHelper extends DBHelper{

	private static final int DB_VERSION = 1;
	
	private static final String DB_NAME = "eduyun_show_data_db_";
	
	private static final Class<?>[] clazz = {ShowDataCache.class, ShowData.class, PhaseID.class, TypeID.class};
	
	protected ShowDataDBHelper(Context context) {
		// The name is DB_NAME followed by the current uid, hashed with MD5 by the host interface,
		// so each uid gets its own database file; the uid is read at construction.
		super(context, DB_VERSION, null, 
				HostImpl.getHostInterface(context).MD5(DB_NAME + BaseData.getInstance(context).uid));
	}

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}
}
