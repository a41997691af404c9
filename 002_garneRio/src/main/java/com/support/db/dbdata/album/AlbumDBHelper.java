/*
 * Opens the album database, version 8, with the three photo and album entity tables; the name
 * given to the base helper is the MD5 call on the fixed prefix alone, so the uid argument plays no
 * part in it.
 */
package com.support.db.dbdata.album;

import android.content.Context;

import com.support.db.base.DBHelper;
import com.support.impl.HostImpl;

public class AlbumDBHelper extends DBHelper {

	// 数据库名称
	private static final String DB_NAME = "eduyunclient_db_album_";
	// 数据库版本
	private static final int DB_VERSION = 8;
	// 需要进行数据库初始化的类
	private static final Class<?>[] clazz = { LocalPhotoEntity.class,UploadPhotoEntity.class,PhotoAlbumEntity.class};

	public AlbumDBHelper(Context context, long uid) {
		super(context, DB_VERSION, null,
				HostImpl.getHostInterface(context).MD5(DB_NAME));
	}

	@Override
	public Class<?>[] getModelClasses() {
		return clazz;
	}
}
