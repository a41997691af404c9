/*
 * Data access object for the LocalPhotoEntity table in the album database, built on baseDAOImpl
 * with an AlbumDBHelper for the given user. ClassFromCursor fills one entity from the current
 * cursor row. It looks up column positions by name on its first call and reuses them afterwards.
 * save hands the whole list to the base class after a truncate.
 */
package com.support.db.dbdata.album;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;

import java.util.List;

public class LocalPhotoEntityDBImpl extends baseDAOImpl<LocalPhotoEntity>{
	/**
	 * -1 marks the column positions as not yet looked up; the other index fields mean nothing
	 * until ClassFromCursor has run once.
	 */
	private int index_of_id = -1;
	private int index_of_albumId;
	private int index_of_photoDescription;
	private int index_of_uploaderId;
	private int index_of_uploaderName;
	private int index_of_uploaderAvatar;
	private int index_of_uploadTime;
	private int index_of_status;
	private int index_of_hasAmazing;
	private int index_of_praiseNum;
	private int index_of_commentNum;
	private int index_of_giftNum;
	private int index_of_localId;
	private int index_of_localPath;
	private int index_of_localOperCode;
	private int index_of_compressType;
	private int index_of_url;
	private int index_of_urlThumbnail;
	private int index_of_isIllegal;
	private int index_of_isDescriptionIllegal;
	private int index_of_descriptionIllegalContent;
	public LocalPhotoEntityDBImpl(Context context,long uid) {
		super(new AlbumDBHelper(context,uid));
	}

	@Override
	protected void ClassFromCursor(LocalPhotoEntity userinfo, Cursor cursor) throws IllegalAccessException {
		// Positions are cached from the first cursor and reused for every later cursor, so this
		// relies on each query returning the same column layout; if a cursor has no id column,
		// getColumnIndex gives -1 again and the lookup repeats on each call.
		if(index_of_id ==-1){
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
			index_of_giftNum =  cursor.getColumnIndex("giftNum");
			index_of_hasAmazing = cursor.getColumnIndex("hasAmazing");
			index_of_localId = cursor.getColumnIndex("localId");
			index_of_localPath = cursor.getColumnIndex("localPath");
			index_of_compressType = cursor.getColumnIndex("compressType");
			index_of_localOperCode = cursor.getColumnIndex("localOperCode");
			index_of_url = cursor.getColumnIndex("url");
			index_of_urlThumbnail = cursor.getColumnIndex("urlThumbnail");
			index_of_isIllegal = cursor.getColumnIndex("isIllegal");
			index_of_isDescriptionIllegal  = cursor.getColumnIndex("isDescriptionIllegal");
			index_of_descriptionIllegalContent = cursor.getColumnIndex("descriptionIllegalContent");
		}
		// The cursor must already sit on a row; a SQL NULL comes back as 0 from getInt and getLong
		// and as null from getString.
		userinfo.id =cursor.getInt(index_of_id);
		userinfo.albumId =cursor.getInt(index_of_albumId);
		userinfo.photoDescription =cursor.getString(index_of_photoDescription);
		userinfo.uploaderId =cursor.getLong(index_of_uploaderId);
		userinfo.uploaderName =cursor.getString(index_of_uploaderName);
		userinfo.uploadTime =cursor.getString(index_of_uploadTime);
		userinfo.uploaderAvatar =cursor.getString(index_of_uploaderAvatar);
		userinfo.status =cursor.getInt(index_of_status);
		userinfo.praiseNum =cursor.getInt(index_of_praiseNum);
		userinfo.commentNum =cursor.getInt(index_of_commentNum);
		userinfo.giftNum =cursor.getInt(index_of_giftNum);
		userinfo.hasAmazing =cursor.getInt(index_of_hasAmazing);
		userinfo.localId =cursor.getString(index_of_localId);
		userinfo.localPath =cursor.getString(index_of_localPath);
		userinfo.compressType =cursor.getInt(index_of_compressType);
		userinfo.localOperCode =cursor.getString(index_of_localOperCode);
		userinfo.url =cursor.getString(index_of_url);
		userinfo.urlThumbnail =cursor.getString(index_of_urlThumbnail);
		userinfo.isIllegal =cursor.getInt(index_of_isIllegal);
		userinfo.isDescriptionIllegal =cursor.getInt(index_of_isDescriptionIllegal);
		userinfo.descriptionIllegalContent =cursor.getString(index_of_descriptionIllegalContent);
	}

	public void save(List<LocalPhotoEntity> backinfos) {
		// truncate comes before insert so that it cannot act on the rows being written; reversing
		// the two calls would apply it to the new list.
		truncate();
		insert(backinfos);
	}
}
