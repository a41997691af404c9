/*
 * Parameters for opening the album browse screen. The constructor defaults to a personal album,
 * identity 3 and reproduce mode off.
 */
package com.support.db.dbdata.album.IntentData;

import com.support.db.dbdata.album.Constant.Constant_AlbumSkipStatus;
import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.List;

public class IntentData_album_albumBrowseActivity extends EduYunIntentData {
	public int resourseAlbumId;
	public long targetUid;
	public String targetName;
	public int classId;
	public String className;
	public int pageType;
	public int albumType;
	public int identity;
	public boolean isReproduce;
	public List<Integer> reproduceIds;

	public IntentData_album_albumBrowseActivity() {
		albumType = Constant_AlbumSkipStatus.ALBUM_PERSON;
		identity = 3;
		isReproduce = false;
		// Starting with an empty list rather than null lets callers add ids directly.
		reproduceIds = new ArrayList<Integer>();
	}
}
