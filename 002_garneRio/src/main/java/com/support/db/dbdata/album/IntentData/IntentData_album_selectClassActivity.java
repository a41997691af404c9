/*
 * Parameters for the class selection screen used in reproduce mode: the source album id, the
 * chosen photo ids and the candidate classes. Both lists start empty rather than null.
 */
package com.support.db.dbdata.album.IntentData;

import com.support.db.dbdata.album.SelectClassInfo;
import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.List;

public class IntentData_album_selectClassActivity extends EduYunIntentData {

	public boolean isReproduce;
	public List<Integer> reproduceIds;
	public int resourceAlbumId;
	public List<SelectClassInfo> classInfosList;

	public IntentData_album_selectClassActivity() {
		isReproduce = false;
		reproduceIds = new ArrayList<Integer>();
		classInfosList = new ArrayList<SelectClassInfo>();
	}
}
