/*
 * Int codes for a photo's upload state, numbered from none (0) through waiting, failed, uploading
 * and upload complete to sync complete (5).
 */
package com.support.db.dbdata.album.Constant;

public class Constant_PhotoUploadStatus {
	public static final int STATUS_NONE = 0;
	public static final int STATUS_WAIT_UPLOAD = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_UPLOADING = 3;
	public static final int STATUS_UPLOAD_COMPLETE = 4;
	public static final int STATUS_SYNC_COMPLETE = 5;
}
