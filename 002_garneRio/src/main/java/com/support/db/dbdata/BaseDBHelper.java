package com.support.db.dbdata;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.init.DataInit;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;

/**
 * The database shared by every account of the device: classes, init data, children's classes and
 * person data.
 */
public class BaseDBHelper extends DBHelper {

	private static final String DB_NAME = "eduyunclient_db_base";

	private static final int DB_VERSION = 1;

	private static final Class<?>[] clazz = { BaseClass.class, DataInit.class,
			ChildClassData.class, PersonData.class };

	public BaseDBHelper(Context context) {
		super(context, DB_VERSION, null,
				HostImpl.getHostInterface(context).MD5(DB_NAME));
	}

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}
}
