/*
 * Row model that maps a show_id, the primary key, to the local_path of a video file, in the
 * LocalVideo table.
 */
package com.support.bean.show.publish.video;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * 本地视频路径对象
 */
@db_table(name = "LocalVideo")
public class LocalVideo {

	@db_primarykey
	@db_column(name = "show_id")
	public long show_id;

	@db_column(name = "local_path")
	public String local_path;

}
