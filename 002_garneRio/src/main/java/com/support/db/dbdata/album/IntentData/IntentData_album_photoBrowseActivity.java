/*
 * Parameters for the photo browse screen. The constructor turns off both picture upload and
 * picture reproduce; all other fields stay at Java defaults until the caller sets them.
 */
package com.support.db.dbdata.album.IntentData;

import com.support.util.EduYunIntentData;

public class IntentData_album_photoBrowseActivity extends EduYunIntentData {

	public int classId;
	public long targetUid;
	public String classname;
	public boolean canUploadPicture;
	public boolean canProducePicture;
	public int identity;
	public int albumType;
	public int albumId;

	public IntentData_album_photoBrowseActivity() {
		canUploadPicture = false;
		canProducePicture = false;
	}
}
