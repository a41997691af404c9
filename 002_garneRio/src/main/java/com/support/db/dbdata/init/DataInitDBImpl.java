/*
 * Reads DataInit records from the shared database opened by BaseDBHelper, not from the per-user
 * one. get looks up one row by uid and fills it through ClassFromCursor.
 */
package com.support.db.dbdata.init;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.BaseDBHelper;

public class DataInitDBImpl extends baseDAOImpl<DataInit> {

	public DataInitDBImpl(Context context) {
		super(new BaseDBHelper(context));
	}
	
	@Override
	protected void ClassFromCursor(DataInit entity, Cursor cursor)  throws IllegalAccessException{
		// A column missing from the cursor leaves its field at the default, which is 0 for each
		// status.
		int c;
		
		// each column is read only if present in the cursor
		c=cursor.getColumnIndex("uid");
		if(c>=0)
			entity.uid = cursor.getLong(c);
		
		c=cursor.getColumnIndex("data_school");
		if(c>=0)
			entity.data_school = cursor.getInt(c);
		
		c=cursor.getColumnIndex("data_class");
		if(c>=0)
			entity.data_class = cursor.getInt(c);
		
		c=cursor.getColumnIndex("data_circle");
		if(c>=0)
			entity.data_circle = cursor.getInt(c);
		
		c=cursor.getColumnIndex("data_group");
		if(c>=0)
			entity.data_group = cursor.getInt(c);
		
		c=cursor.getColumnIndex("data_friend");
		if(c>=0)
			entity.data_friend = cursor.getInt(c);
	}
	
	/**
	 * Returns the first matching row. It returns null both when no row matches and when the query
	 * throws, so callers cannot tell the two cases apart.
	 */
	public DataInit get(long uid){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try {
			database = dbHelper.getReadableDatabase();
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("select * from ")
					.append(tableName)
					.append(" where uid = ?");
			
			// The uid is passed as a bound argument rather than joined into the SQL text.
			cursor = database.rawQuery(sBuilder.toString(), new String[]{String.valueOf(uid)});
			
			DataInit dataInit = null;
			
			if(cursor.moveToFirst()){
				dataInit = new DataInit();
				ClassFromCursor(dataInit, cursor);
			}
			
			// Returning here still runs the finally block, which closes the cursor.
			return dataInit;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}

}
