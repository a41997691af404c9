/*
 * Data-access object for the UploadPhotoEntity table, opened through an AlbumDBHelper built from a
 * context and uid. ClassFromCursor fills one entity from the cursor's current row. It resolves
 * every column index on its first call and caches them in fields for later rows. save hands the
 * whole list to the base class's truncate and then insert.
 */
package com.support.db.dbdata.album;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

import java.util.List;

public class UploadPhotoEntityDBImpl extends
		baseDAOImpl<UploadPhotoEntity> {

	public UploadPhotoEntityDBImpl(Context context, long uid) {
		// Each instance creates its own AlbumDBHelper from the given context and uid.
		super(new AlbumDBHelper(context, uid));
	}

	@Override
	protected void ClassFromCursor(UploadPhotoEntity temp, Cursor cursor)
			throws IllegalAccessException {
		// The lookup runs only while index_of_id is -1, so later calls reuse indices from the
		// first cursor seen and rely on every cursor having the same column layout.
		if (index_of_id == -1) {
			index_of_id = cursor.getColumnIndex("id");

			index_of_albumId = cursor.getColumnIndex("albumId");

			index_of_photoDescription = cursor.getColumnIndex("photoDescription");

			index_of_uploaderId = cursor.getColumnIndex("uploaderId");

			index_of_uploaderName = cursor.getColumnIndex("uploaderName");

			index_of_uploadTime = cursor.getColumnIndex("uploadTime");

			index_of_uploaderAvatar = cursor.getColumnIndex("uploaderAvatar");

			index_of_status = cursor.getColumnIndex("status");

			index_of_praiseNum = cursor.getColumnIndex("praiseNum");

			index_of_commentNum = cursor.getColumnIndex("commentNum");

			index_of_giftNum = cursor.getColumnIndex("giftNum");

			index_of_hasAmazing = cursor.getColumnIndex("hasAmazing");

			index_of_localId = cursor.getColumnIndex("localId");

			index_of_localPath = cursor.getColumnIndex("localPath");

			index_of_compressType = cursor.getColumnIndex("compressType");

			index_of_localOperCode = cursor.getColumnIndex("localOperCode");

			index_of_url = cursor.getColumnIndex("url");

			index_of_urlThumbnail = cursor.getColumnIndex("urlThumbnail");

			index_of_isIllegal = cursor.getColumnIndex("isIllegal");

			index_of_isDescriptionIllegal = cursor.getColumnIndex("isDescriptionIllegal");
			index_of_descriptionIllegalContent = cursor.getColumnIndex("descriptionIllegalContent");

		}

		// Each getter matches its field's Java type: uploaderId is read as a long, the text fields
		// as strings and the rest as ints.
		temp.id = cursor.getInt(index_of_id);

		temp.albumId = cursor.getInt(index_of_albumId);

		temp.photoDescription = cursor.getString(index_of_photoDescription);

		temp.uploaderId = cursor.getLong(index_of_uploaderId);

		temp.uploaderName = cursor.getString(index_of_uploaderName);

		temp.uploadTime = cursor.getString(index_of_uploadTime);

		temp.uploaderAvatar = cursor.getString(index_of_uploaderAvatar);

		temp.status = cursor.getInt(index_of_status);

		temp.praiseNum = cursor.getInt(index_of_praiseNum);

		temp.commentNum = cursor.getInt(index_of_commentNum);

		temp.giftNum = cursor.getInt(index_of_giftNum);

		temp.hasAmazing = cursor.getInt(index_of_hasAmazing);

		temp.localId = cursor.getString(index_of_localId);

		temp.localPath = cursor.getString(index_of_localPath);

		temp.compressType = cursor.getInt(index_of_compressType);

		temp.localOperCode = cursor.getString(index_of_localOperCode);

		temp.url = cursor.getString(index_of_url);

		temp.urlThumbnail = cursor.getString(index_of_urlThumbnail);

		temp.isIllegal = cursor.getInt(index_of_isIllegal);

		temp.isDescriptionIllegal = cursor.getInt(index_of_isDescriptionIllegal);
		temp.descriptionIllegalContent = cursor.getString(index_of_descriptionIllegalContent);

	}

	/**
	 * Runs truncate first and then insert with the full list. Nothing is filtered or merged here.
	 */
	public void save(List<UploadPhotoEntity> photos) {
		truncate();
		insert(photos);
	}

	/**
	 * The initial -1 marks the cached indices as not yet looked up; the other index fields hold
	 * meaningful values only after that first lookup in ClassFromCursor.
	 */
	private int index_of_id = -1;

	private int index_of_albumId;

	private int index_of_photoDescription;

	private int index_of_uploaderId;

	private int index_of_uploaderName;

	private int index_of_uploadTime;

	private int index_of_uploaderAvatar;

	private int index_of_status;

	private int index_of_praiseNum;

	private int index_of_commentNum;

	private int index_of_giftNum;

	private int index_of_hasAmazing;

	private int index_of_localId;

	private int index_of_localPath;

	private int index_of_compressType;

	private int index_of_localOperCode;

	private int index_of_url;

	private int index_of_urlThumbnail;

	private int index_of_isIllegal;

	private int index_of_isDescriptionIllegal;
	private int index_of_descriptionIllegalContent;

}
