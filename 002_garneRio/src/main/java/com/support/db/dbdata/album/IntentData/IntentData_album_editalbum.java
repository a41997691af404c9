/*
 * Holds the fields passed to the album edit screen. Without a constructor, the ints default to 0
 * and the strings to null.
 */
package com.support.db.dbdata.album.IntentData;

import com.support.util.EduYunIntentData;

public class IntentData_album_editalbum extends EduYunIntentData {

	public int edit_type;
	public int album_id;
	public String album_name;
	public int album_type;
	public int album_all_republish;
	public int album_all_upload;
	public String album_remark;
	public int visible_type;
	public int class_id;
	
}
