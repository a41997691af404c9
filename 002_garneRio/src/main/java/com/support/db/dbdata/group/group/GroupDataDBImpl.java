/*
 * Reads GroupData rows from the per-user database for the given uid. getArray loads every row
 * through ClassFromCursor into a map keyed by class_id. getVersions reads only class_id and
 * version pairs for comparing stored versions. Both print any exception and return what was read,
 * so a failure looks like an empty or shorter result.
 */
package com.support.db.dbdata.group.group;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class GroupDataDBImpl extends baseDAOImpl<GroupData> {

	public GroupDataDBImpl(Context context,long uid) {
		super(new UserDBHelper(context, uid));
	}
	
	/**
	 * These indexes are cached on the first row read and reused for every later cursor, so all
	 * cursors must share one column layout.
	 */
	private int class_id_column_index = -1;
	private int user_identity_column_index = -1;
	private int mode_type_column_index = -1;
	private int version_column_index = -1;

	
	@Override
	protected void ClassFromCursor(GroupData entity, Cursor cursor)  throws IllegalAccessException{
		if(class_id_column_index==-1){
			class_id_column_index = cursor.getColumnIndex("class_id");
			user_identity_column_index = cursor.getColumnIndex("user_identity");
			mode_type_column_index = cursor.getColumnIndex("mode_type");

			version_column_index =cursor.getColumnIndex("version");
		}
		
		entity.class_id=cursor.getInt(class_id_column_index);
		entity.user_identity=cursor.getInt(user_identity_column_index);
		entity.mode_type=cursor.getInt(mode_type_column_index);
		
		entity.version = cursor.getLong(version_column_index);
	}
	
	public SparseArray<GroupData> getArray(){
		SparseArray<GroupData> sArray = new SparseArray<GroupData>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try {
			database = dbHelper.getReadableDatabase();
			// All columns are selected so that ClassFromCursor finds each name it looks up.
			cursor = database.query(tableName, null, null, null, null, null, null, null);
			
			GroupData cData;
			while(cursor.moveToNext()){
				cData = new GroupData();
				ClassFromCursor(cData, cursor);
				// A later row with the same class_id replaces the earlier entry.
				sArray.put(cData.class_id, cData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return sArray;
	}
	
	/**
	 * 
	 * @return class_id,version
	 */
	public SparseArray<Long> getVersions(){
		SparseArray<Long> sArray = new SparseArray<Long>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try {
			database = dbHelper.getReadableDatabase();
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("select class_id,version")
					.append(" from ")
					.append(tableName);
			
			cursor = database.rawQuery(sBuilder.toString(), null);
			
			// Column 0 is class_id and column 1 is version, as selected above.
			while(cursor.moveToNext()){
				sArray.put(cursor.getInt(0),cursor.getLong(1));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return sArray;
	}
}
