/*
 * Table row for one photo album in the album database, mapped by db_table and db_column
 * annotations with the integer id as primary key; it holds counts, permissions, creator and cover
 * data and only stores fields.
 */
package com.support.db.dbdata.album;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name="PhotoAlbumEntity")
public class PhotoAlbumEntity {

	@db_primarykey
	@db_column(name = "id")
	public int id;
	@db_column(name = "classId")
	public int classId;
	@db_column(name = "optSum")
	public int optSum;
	@db_column(name = "giftSum")
	public int giftSum;
	@db_column(name = "photoSum")
	public int photoSum;
	@db_column(name = "failurePhotoSum")
	public int failurePhotoSum;
	@db_column(name = "creatorId")
	public long creatorId;
	@db_column(name = "albumName")
	public String albumName;
	/**
	 * PhotoAlbumEntityDBImpl looks this column up by the literal name "describe", so renaming the
	 * annotation means changing that lookup too.
	 */
	@db_column(name = "describe")
	public String describe;
	@db_column(name = "reprintAuthority")
	public int reprintAuthority;
	@db_column(name = "visualRange")
	public int visualRange;
	@db_column(name = "uploadAuthority")
	public int uploadAuthority;
	@db_column(name = "endOperator")
	public String endOperator;
	@db_column(name = "operationTime")
	public String operationTime;
	@db_column(name = "albumType")
	public int albumType;
	@db_column(name = "creatorName")
	public String creatorName;
	@db_column(name = "createTime")
	public String createTime;
	@db_column(name = "coverUploaderId")
	public long coverUploaderId;
	@db_column(name = "coverUrl")
	public String coverUrl;
	@db_column(name = "isCoverIllegal")
	public int isCoverIllegal;
	@db_column(name = "isIllegal")
	public int isIllegal;
	@db_column(name = "illegalDescription")
	public String illegalDescription;

	public PhotoAlbumEntity() {
	}
}
