/*
 * Maps one user id and growth id pair to a local video file path, stored as a row of the
 * GrowthLocalVideo table with both ids together forming the key.
 */
package com.support.bean.growth.util.video;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "GrowthLocalVideo")
public class GrowthLocalVideo{

	@db_primarykey
	@db_column(name = "uid")
	public long uid;

	@db_primarykey
	@db_column(name = "growth_id")
	public int growth_id;

	@db_column(name = "local_path")
	public String local_path;

}
