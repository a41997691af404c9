/*
 * Records which show ids belong to a function id in the ShowDataCache table of the per-user show
 * database.
 */
package com.support.bean.show;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

import java.util.ArrayList;
import java.util.List;

public class ShowCacheDBImpl extends baseDAOImpl<ShowDataCache>{

	private int show_id_index = -1;
	private int func_id_index = -1;
	
	public ShowCacheDBImpl(Context context) {
		super(new ShowDataDBHelper(context));
	}
	
	@Override
    protected void ClassFromCursor(ShowDataCache entity, Cursor cursor) throws IllegalAccessException{
		if(show_id_index == -1){
			show_id_index = cursor.getColumnIndex("show_id");
			func_id_index = cursor.getColumnIndex("func_id");
		}
		
		entity.show_id = cursor.getLong(show_id_index);
		entity.func_id = cursor.getInt(func_id_index);
	}
	
	/**
	 * A null list leaves the table untouched; an empty list, or one with only zero show ids,
	 * clears every row for func_id. Zero show ids are never stored.
	 */
	public void saveData(int func_id, List<ShowDataReference> list){
		if(list != null){
			List<ShowDataCache> datas = new ArrayList<ShowDataCache>();
			for(ShowDataReference s : list){
				if(s.show_id != 0){
					datas.add(new ShowDataCache(s.show_id, func_id));
				}
			}
			
			// Deleting before inserting leaves the table holding exactly the new list for this
			// func_id.
			execSql("delete from " + tableName + " where func_id = ?", new String[]{String.valueOf(func_id)});
			insert(datas);
		}
	}
}
