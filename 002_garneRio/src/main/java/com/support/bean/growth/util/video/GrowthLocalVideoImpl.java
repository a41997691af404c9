/*
 * Reads and writes GrowthLocalVideo rows. A save uses replace, so each uid and growth id pair
 * keeps a single row. A read returns the path only if the file still exists, and deletes the row
 * when its path is empty or missing on disk.
 */
package com.support.bean.growth.util.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;

import java.io.File;

public class GrowthLocalVideoImpl extends baseDAOImpl<GrowthLocalVideo>{

	/**
	 * Cursor column positions, -1 until the first row is read; they are then reused for every
	 * later cursor on this instance.
	 */
	private int uid_column_index = -1;
	private int growth_id_column_index = -1;
	private int local_path_column_index = -1;
	
	public GrowthLocalVideoImpl(Context context) {
		super(new GrowthLocalVideoClient(context));
	}

	@Override
	protected void ClassFromCursor(GrowthLocalVideo entity, Cursor cursor)
			throws IllegalAccessException {
		// Looked up once per instance, assuming each later cursor has the same column layout as
		// the first.
		if(uid_column_index == -1){
			uid_column_index = cursor.getColumnIndex("uid");
			growth_id_column_index = cursor.getColumnIndex("growth_id");
			local_path_column_index = cursor.getColumnIndex("local_path");
		}
		
		entity.uid = cursor.getLong(uid_column_index);
		entity.growth_id = cursor.getInt(growth_id_column_index);
		entity.local_path = cursor.getString(local_path_column_index);
	}
	
	/**
	 * Reuses the caller's builder after clearing it; selectionArgs must hold uid then growth_id,
	 * matching the order of the placeholders.
	 */
	private void _delete(SQLiteDatabase db, StringBuilder sBuilder, String[] selectionArgs) {
		sBuilder.delete(0, sBuilder.length());
		sBuilder.append("delete from ").append(tableName).append(" where uid = ? and growth_id = ?");
		db.execSQL(sBuilder.toString(), selectionArgs);
	}
	
	/**
	 * Same guard as the cache: a zero uid, non-positive id or empty path is ignored.
	 */
	public void saveLocalPath(long uid, int growth_id, String path){
		if(uid == 0 || growth_id <= 0 || TextUtils.isEmpty(path))
			return;
		
		GrowthLocalVideo data = new GrowthLocalVideo();
		data.uid = uid;
		data.growth_id = growth_id;
		data.local_path = path;
		replace(data);
	}
	
	public String getLocalPath(long uid, int growth_id){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Writable rather than readable because a stale row may be deleted within the same
			// call.
			db = dbHelper.getWritableDatabase();
			
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("select * from ").append(tableName).append(" where uid = ? and growth_id = ?");
			String[] selectionArgs = new String[]{String.valueOf(uid), String.valueOf(growth_id)};
			cursor = db.rawQuery(sBuilder.toString(), selectionArgs);
			
			if(!cursor.moveToFirst())
				return null;
			
			GrowthLocalVideo data = new GrowthLocalVideo();
			ClassFromCursor(data, cursor);
			
			// A stale row is removed on read, so a later call for the same pair finds no row and
			// returns null at once. Any exception is printed, and null is returned.
			if(TextUtils.isEmpty(data.local_path)){
				_delete(db, sBuilder, selectionArgs);
			} else if(!(new File(data.local_path)).exists()){
				_delete(db, sBuilder, selectionArgs);
			} else {
				return data.local_path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}

}
