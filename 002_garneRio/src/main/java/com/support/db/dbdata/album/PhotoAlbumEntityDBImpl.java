/*
 * Data access object for the PhotoAlbumEntity table, using an AlbumDBHelper built from the context
 * and uid. ClassFromCursor maps the current row of a cursor onto an entity. The first time, it
 * finds each column's position by name and keeps the positions in public fields for later rows.
 * save passes a list to the base class's truncate and insert, in that order.
 */
package com.support.db.dbdata.album;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

import java.util.List;

public class PhotoAlbumEntityDBImpl extends baseDAOImpl<PhotoAlbumEntity> {
	/**
	 * Public and mutable, so any code that sets index_of_id back to -1 forces the next
	 * ClassFromCursor call to look every position up again, and setting any of the others changes
	 * which column feeds each field.
	 */
	public int index_of_id = -1;
	public int index_of_classId;
	public int index_of_optSum;
	public int index_of_giftSum;
	public int index_of_photoSum;
	public int index_of_failurePhotoSum;
	public int index_of_creatorId;
	public int index_of_albumName;
	public int index_of_describe;
	public int index_of_reprintAuthority;
	public int index_of_visualRange;
	public int index_of_uploadAuthority;
	public int index_of_endOperator;
	public int index_of_operationTime;
	public int index_of_albumType;
	public int index_of_creatorName;
	public int index_of_createTime;
	public int index_of_coverUploaderId;
	public int index_of_coverUrl;
	public int index_of_isCoverIllegal;
	public int index_of_isIllegal;
	public int index_of_illegalDescription;

	public PhotoAlbumEntityDBImpl(Context context, long uid) {
		super(new AlbumDBHelper(context, uid));
	}

	@Override
	protected void ClassFromCursor(PhotoAlbumEntity userinfo, Cursor cursor)
			throws IllegalAccessException {
		// Cached positions outlive the cursor they came from, so a later query with its columns in
		// another order would fill fields from the wrong columns. A cursor without an id column
		// keeps index_of_id at -1, so the lookup is redone on every row.
		if (index_of_id == -1) {
			index_of_id = cursor.getColumnIndex("id");
			index_of_classId = cursor.getColumnIndex("classId");
			index_of_optSum = cursor.getColumnIndex("optSum");
			index_of_giftSum = cursor.getColumnIndex("giftSum");
			index_of_photoSum = cursor.getColumnIndex("photoSum");
			index_of_failurePhotoSum = cursor
					.getColumnIndex("failurePhotoSum");
			index_of_creatorId = cursor.getColumnIndex("creatorId");
			index_of_albumName = cursor.getColumnIndex("albumName");
			index_of_describe = cursor.getColumnIndex("describe");
			index_of_reprintAuthority = cursor
					.getColumnIndex("reprintAuthority");
			index_of_visualRange = cursor.getColumnIndex("visualRange");
			index_of_uploadAuthority = cursor
					.getColumnIndex("uploadAuthority");
			index_of_endOperator = cursor.getColumnIndex("endOperator");
			index_of_operationTime = cursor.getColumnIndex("operationTime");
			index_of_albumType = cursor.getColumnIndex("albumType");
			index_of_creatorName = cursor.getColumnIndex("creatorName");
			index_of_createTime = cursor.getColumnIndex("createTime");
			index_of_coverUploaderId = cursor
					.getColumnIndex("coverUploaderId");
			index_of_coverUrl = cursor.getColumnIndex("coverUrl");
			index_of_isCoverIllegal = cursor.getColumnIndex("isCoverIllegal");
			index_of_isIllegal = cursor.getColumnIndex("isIllegal");
			index_of_illegalDescription = cursor
					.getColumnIndex("illegalDescription");
		}
		userinfo.id = cursor.getInt(index_of_id);
		userinfo.classId = cursor.getInt(index_of_classId);
		userinfo.optSum = cursor.getInt(index_of_optSum);
		userinfo.giftSum = cursor.getInt(index_of_giftSum);
		userinfo.photoSum = cursor.getInt(index_of_photoSum);
		userinfo.albumType = cursor.getInt(index_of_albumType);
		userinfo.failurePhotoSum = cursor.getInt(index_of_failurePhotoSum);
		// creatorId and coverUploaderId are read with getLong to match their long fields, while
		// the counts and flags go through getInt; a NULL column gives 0 in either case.
		userinfo.creatorId = cursor.getLong(index_of_creatorId);
		userinfo.albumName = cursor.getString(index_of_albumName);
		userinfo.describe = cursor.getString(index_of_describe);
		userinfo.reprintAuthority = cursor.getInt(index_of_reprintAuthority);
		userinfo.visualRange = cursor.getInt(index_of_visualRange);
		userinfo.uploadAuthority = cursor.getInt(index_of_uploadAuthority);
		userinfo.endOperator = cursor.getString(index_of_endOperator);
		userinfo.operationTime = cursor.getString(index_of_operationTime);
		userinfo.creatorName = cursor.getString(index_of_creatorName);
		userinfo.createTime = cursor.getString(index_of_createTime);
		userinfo.coverUploaderId = cursor.getLong(index_of_coverUploaderId);
		userinfo.coverUrl = cursor.getString(index_of_coverUrl);
		userinfo.isCoverIllegal = cursor.getInt(index_of_isCoverIllegal);
		userinfo.isIllegal = cursor.getInt(index_of_isIllegal);
		userinfo.illegalDescription = cursor
				.getString(index_of_illegalDescription);
	}

	public void save(List<PhotoAlbumEntity> backinfos) {
		// Same order as the photo DAO: truncate first, then insert the list, so the truncate never
		// touches the rows just passed in.
		truncate();
		insert(backinfos);
	}

}
