/*
 * Links a show id to a function id; together the two form the key of the ShowDataCache table, so
 * one show can be listed under several functions.
 */
package com.support.bean.show;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "ShowDataCache")
public class ShowDataCache {

	@db_primarykey
	@db_column(name = "show_id")
	public long show_id;
	
	@db_primarykey
	@db_column(name = "func_id")
	public int func_id;
	
	public ShowDataCache() {
	}
	
	public ShowDataCache(long show_id, int func_id) {
		super();
		this.show_id = show_id;
		this.func_id = func_id;
	}
}
