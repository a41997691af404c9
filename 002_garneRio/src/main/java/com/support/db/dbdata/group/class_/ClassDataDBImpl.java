/*
 * Maps ClassData rows in the per-user database, opened through a UserDBHelper for the given uid.
 * ClassFromCursor copies one cursor row into an entity. getVersions reads only class_id and
 * version for every row, so callers can compare stored versions without loading whole rows.
 */
package com.support.db.dbdata.group.class_;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class ClassDataDBImpl extends baseDAOImpl<ClassData> {

	public ClassDataDBImpl(Context context,long uid) {
		super(new UserDBHelper(context, uid));
	}
	
	/**
	 * Column indexes are looked up once, on the first row read, and reused for later cursors, so
	 * every cursor passed in must have the same column layout. If class_id is still -1 after the
	 * lookup, the lookup runs again on the next call.
	 */
	private int class_id_column_index = -1;
	private int user_identity_column_index = -1;
	private int mode_type_column_index = -1;
	private int school_id_column_index = -1;
	private int school_name_column_index = -1;
	private int vali_status_column_index = -1;
	private int service_type_column_index = -1;
	private int is_solid_school_column_index = -1;
	private int version_column_index = -1;
	
	
	@Override
	protected void ClassFromCursor(ClassData entity, Cursor cursor)  throws IllegalAccessException{
		if(class_id_column_index==-1){
			class_id_column_index = cursor.getColumnIndex("class_id");
			user_identity_column_index = cursor.getColumnIndex("user_identity");
			mode_type_column_index = cursor.getColumnIndex("mode_type");
			
			school_id_column_index=cursor.getColumnIndex("school_id");
			school_name_column_index=cursor.getColumnIndex("school_name");
			vali_status_column_index=cursor.getColumnIndex("vali_status");
			service_type_column_index=cursor.getColumnIndex("service_type");
			is_solid_school_column_index=cursor.getColumnIndex("is_solid_school");
			version_column_index =cursor.getColumnIndex("version");
		}
		
		entity.class_id=cursor.getInt(class_id_column_index);
		entity.user_identity=cursor.getInt(user_identity_column_index);
		entity.mode_type=cursor.getInt(mode_type_column_index);
		
		entity.school_id=cursor.getInt(school_id_column_index);
		entity.school_name=cursor.getString(school_name_column_index);
		entity.vali_status=cursor.getInt(vali_status_column_index);
		entity.service_type=cursor.getInt(service_type_column_index);
		entity.is_solid_school=cursor.getInt(is_solid_school_column_index);
		
		entity.version = cursor.getLong(version_column_index);
	}
	
	
	/**
	 * 
	 * @return class_id,version
	 */
	public SparseArray<Long> getVersions(){
		// The result is keyed by class_id, and if two rows share an id the later one overwrites
		// the earlier. On any exception the error is printed and whatever was collected so far is
		// returned, possibly empty but never null.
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
			
			// Column 0 is class_id and column 1 is version, matching the select order above.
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
