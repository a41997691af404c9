/*
 * Loads every PhaseID row from the per-user show database and returns the rows keyed by phase id.
 * It is built on ShowDataDBHelper, so it shares that database file with the other show tables.
 */
package com.support.bean.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;

public class PhaseDBImpl extends baseDAOImpl<PhaseID>{

	/**
	 * Cursor column positions, -1 until the first row is read.
	 */
	private int phase_id_index = -1;
	private int phase_name_index = -1;
	private int flag_select_index = -1;
	private int flag_publish_index = -1;
	
	public PhaseDBImpl(Context context) {
		super(new ShowDataDBHelper(context));
	}
	
	@Override
    protected void ClassFromCursor(PhaseID entity, Cursor cursor) throws IllegalAccessException{
    	if (phase_id_index == -1){
    		phase_id_index = cursor.getColumnIndex("phase_id");
    		phase_name_index = cursor.getColumnIndex("phase_name");
    		flag_select_index = cursor.getColumnIndex("flag_select");
    		flag_publish_index = cursor.getColumnIndex("flag_publish");
    	}
    	
    	entity.phase_id = cursor.getInt(phase_id_index);
    	entity.phase_name = cursor.getString(phase_name_index);
    	entity.flag_select = cursor.getInt(flag_select_index);
    	entity.flag_publish = cursor.getInt(flag_publish_index);
    }
	
	/**
	 * Reads the whole table with a readable database; on an exception it returns whatever was
	 * collected so far, possibly an empty array, never null.
	 */
	public SparseArray<PhaseID> getArray(){
		SparseArray<PhaseID> pArray = new SparseArray<PhaseID>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from " + tableName, null);
			
			while(cursor.moveToNext()){
				PhaseID data = new PhaseID();
				ClassFromCursor(data, cursor);
				// If two rows carry the same phase_id, the later row replaces the earlier one in
				// the array.
				pArray.put(data.phase_id, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return pArray;
	}
}
