/*
 * Data-access object for LocalVideo rows, built on its own LocalVideoClient database. It reads
 * rows through ClassFromCursor and writes them through replace() of the base DAO. It looks up a
 * path by show_id and only returns the path when the file still exists on disk. When a row holds
 * an empty path or points to a missing file, it deletes that row during the same read.
 */
package com.support.bean.show.publish.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;

import java.io.File;

public class LocalVideoImpl extends baseDAOImpl<LocalVideo> {

	public LocalVideoImpl(Context context) {
		super(new LocalVideoClient(context));
	}
	
	/**
	 * Column positions are resolved from the first cursor and then reused, so every cursor passed
	 * in must have the same column layout as "select *" on this table.
	 */
	private int show_id_column_index = -1;
	private int local_path_column_index = -1;

	@Override
	protected void ClassFromCursor(LocalVideo entity, Cursor cursor) throws IllegalAccessException {
		if (show_id_column_index == -1) {
			show_id_column_index = cursor.getColumnIndex("show_id");
			local_path_column_index = cursor.getColumnIndex("local_path");
		} 
		entity.show_id = cursor.getLong(show_id_column_index);
		entity.local_path = cursor.getString(local_path_column_index);
	}

	private void _delete(SQLiteDatabase db, StringBuilder sBuilder, String[] selectionArgs) {
		// Clears the builder shared with the caller, so the query text built in getLocalPath is
		// replaced and not appended to.
		sBuilder.delete(0, sBuilder.length());
		sBuilder.append("delete from ").append(tableName);
		sBuilder.append(" where ").append("show_id").append(" = ?");
		db.execSQL(sBuilder.toString(), selectionArgs);
	}

	/**
	 * 保存本地视频路径
	 * 
	 * @param show_id
	 * @param path
	 */
	public void saveLocalPath(long show_id, String path) {
		// A zero id or an empty path writes nothing, which matches the guards in
		// ShowLocalVideoCache.
		if (show_id == 0 || TextUtils.isEmpty(path)) {
			return;
		}
		LocalVideo data = new LocalVideo();
		data.show_id = show_id;
		data.local_path = path;
		replace(data);
	}

	/**
	 * 获取id对应的本地视频的路径
	 * 
	 * @param show_id
	 * @return
	 */
	public String getLocalPath(long show_id) {
		String path = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Writable because a stale row may be deleted during this read.
			db = dbHelper.getWritableDatabase();
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("select * from ").append(tableName);
			sBuilder.append(" where ").append("show_id").append(" = ?");
			String[] selectionArgs = {String.valueOf(show_id)};
			cursor = db.rawQuery(sBuilder.toString(), selectionArgs);
			// Only the first matching row is looked at. The result stays null when there is no
			// row, when the row is unusable, or when an exception is caught below.
			if (cursor.moveToFirst()) {
				LocalVideo data = new LocalVideo();
				ClassFromCursor(data, cursor);
				// Example: a row for show_id 7 whose file was deleted. The row is removed and null
				// is returned, so the next lookup finds no row.
				if (TextUtils.isEmpty(data.local_path)) {
					_delete(db, sBuilder, selectionArgs);
				} else {
					if (!(new File(data.local_path)).exists()) {
						_delete(db, sBuilder, selectionArgs);
					} else {
						path = data.local_path;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

}
