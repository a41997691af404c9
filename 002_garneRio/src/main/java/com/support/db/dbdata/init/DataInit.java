/*
 * Records, per user id, the load status of five data categories, each holding one of the
 * DATA_INIT_ values. isInitFinish and isInitFail combine the five into an overall result.
 */
package com.support.db.dbdata.init;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * 用户相关数据拉取情况记录表
 * 
 *
 */
@db_table(name = "DataInit")
public class DataInit {
	

	@db_column(name = "uid")
	@db_primarykey
	public long uid;
	
	@db_column(name = "data_school")
	public int data_school = 0;
	@db_column(name = "data_class")
	public int data_class = 0;
	@db_column(name = "data_circle")
	public int data_circle = 0;
	@db_column(name = "data_group")
	public int data_group = 0;
	@db_column(name = "data_friend")
	public int data_friend = 0;

	
	/**
	 * These are the status values, and a new instance starts at DATA_INIT_NULL in every category.
	 */
	public static final int DATA_INIT_NULL = 0;
	public static final int DATA_INIT_FAILED = 1;
	public static final int DATA_INIT_FINISH = 2;
	
	/**
	 * These are the distinct bits 1, 2, 4, 8 and 16, so several categories can be combined in one
	 * int mask.
	 */
	public static final int TYPE_DATA_SCHOOL = 1;
	public static final int TYPE_DATA_CLASS=(1<<1);
	public static final int TYPE_DATA_CIRCLE=(1<<2);
	public static final int TYPE_DATA_GROUP=(1<<3);
	public static final int TYPE_DATA_FRIEND=(1<<4);
	

	public DataInit(){}
	
	public DataInit(long uid){
		this.uid = uid;
	}
	
	/**
	 * Returns true only when all five are FINISH. A fresh record with every field at 0 is neither
	 * finished nor failed.
	 */
	public boolean isInitFinish(){
		if(data_school == DATA_INIT_FINISH &&
			data_class==DATA_INIT_FINISH &&
			data_circle==DATA_INIT_FINISH &&
			data_group==DATA_INIT_FINISH &&
			data_friend==DATA_INIT_FINISH)
			return true;
		
		return false;
	}
	
	/**
	 * One FAILED category is enough, even when the others have finished.
	 */
	public boolean isInitFail(){
		if(data_school == DATA_INIT_FAILED ||
			data_class==DATA_INIT_FAILED ||
			data_circle==DATA_INIT_FAILED ||
			data_group==DATA_INIT_FAILED ||
			data_friend==DATA_INIT_FAILED)
			return true;
		
		return false;
	}
}
