/*
 * Parameters for the photo detail screen, including the fields for reproduce (copy) mode. The
 * constructor sets fromDetailList to false, the album type to personal, identity to 3 and
 * reproduce mode to off, and creates an empty id list, so only callers entering copy mode need to
 * fill those in.
 */
package com.support.db.dbdata.album.IntentData;

import com.support.db.dbdata.album.Constant.Constant_AlbumSkipStatus;
import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.List;

public class IntentData_album_photoDetailActivity extends EduYunIntentData {
	public boolean fromDetailList;
	public int photoId;
	public int classId;
	public String className;
	public long targetUid;
	public String targetName;
	public int albumType;
	public int identity;

	public boolean isReproduce;// 标识是否将要进入,复制
	public int resourseAlbumId; // 被复制的相册ID
	public List<Integer> reproduceIds; // 被复制的图片ID

	public IntentData_album_photoDetailActivity() {
		fromDetailList = false;
		albumType = Constant_AlbumSkipStatus.ALBUM_PERSON;
		identity = 3;
		isReproduce = false;
		reproduceIds = new ArrayList<Integer>();
	}
}
