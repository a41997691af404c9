/*
 * A photo row in the upload table, mapped to columns through the db_table and db_column
 * annotations, with id as the primary key. toJson serialises every declared field by reflection.
 * The two converting constructors parse another photo object's JSON and copy each non-null key
 * into the field of the same name. Int, long or string parsing is chosen by field name. Equality
 * and hash code rest on id alone.
 */
package com.support.db.dbdata.album;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.lang.reflect.Field;

import org.json.JSONObject;

@db_table(name = "UploadPhotoEntity")
public class UploadPhotoEntity {

	@db_primarykey
	@db_column(name = "id")
	public int id;

	@db_column(name = "albumId")
	public int albumId;

	@db_column(name = "photoDescription")
	public String photoDescription;

	@db_column(name = "uploaderId")
	public long uploaderId;

	@db_column(name = "uploaderName")
	public String uploaderName;

	@db_column(name = "uploadTime")
	public String uploadTime;

	@db_column(name = "uploaderAvatar")
	public String uploaderAvatar;

	@db_column(name = "status")
	public int status;

	@db_column(name = "praiseNum")
	public int praiseNum;

	@db_column(name = "commentNum")
	public int commentNum;

	@db_column(name = "giftNum")
	public int giftNum;

	@db_column(name = "hasAmazing")
	public int hasAmazing;

	@db_column(name = "localId")
	public String localId;

	@db_column(name = "localPath")
	public String localPath;

	@db_column(name = "compressType")
	public int compressType;

	@db_column(name = "localOperCode")
	public String localOperCode;

	@db_column(name = "url")
	public String url;

	@db_column(name = "urlThumbnail")
	public String urlThumbnail;

	@db_column(name = "isIllegal")
	public int isIllegal;

	@db_column(name = "isDescriptionIllegal")
	public int isDescriptionIllegal;

	@db_column(name = "descriptionIllegalContent")
	public String descriptionIllegalContent;

	/**
	 * Only the value 1 counts as illegal; 0 or any other value reads as false.
	 */
	public boolean isIllegal() {
		return isIllegal == 1;
	}

	/**
	 * Builds a JSON object keyed by declared field name, so a newly added field is included
	 * without further code; a field whose read throws is logged and left out.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		Field[] fs = this.getClass().getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			if (!fs[i].getName().equals("this&0")) {
				try {
					json.put(fs[i].getName(), fs[i].get(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}

	public UploadPhotoEntity() {
		super();
	}

	/**
	 * Copies from an Album_entity_PhotoInfo through its JSON. A key that is missing or null is
	 * skipped, so that field keeps its default. The listed counters and flags are read as ints,
	 * uploaderId as a long, and every other field as a string; for example, a praiseNum of "7"
	 * becomes 7 through optInt. Any exception ends the loop, keeping the fields set so far.
	 */
	public UploadPhotoEntity(Album_entity_PhotoInfo info) {
		try {
			JSONObject json = new JSONObject(info.toJson());
			Field[] fs = this.getClass().getDeclaredFields();
			for (int i = 0; i < fs.length; i++) {
				if (json.isNull(fs[i].getName())) {
					continue;
				} else if (fs[i].getName().equals("id")
						|| fs[i].getName().equals("albumId")
						|| fs[i].getName().equals("status")

						|| fs[i].getName().equals("praiseNum")
						|| fs[i].getName().equals("commentNum")
						|| fs[i].getName().equals("giftNum")
						|| fs[i].getName().equals("isIllegal")
						|| fs[i].getName().equals("isDescriptionIllegal")
						|| fs[i].getName().equals("compressType")
						|| fs[i].getName().equals("hasAmazing")) {
					fs[i].set(this, json.optInt(fs[i].getName()));
				} else if (fs[i].getName().equals("uploaderId")) {
					fs[i].set(this, json.optLong(fs[i].getName()));
				} else {
					fs[i].set(this, json.optString(fs[i].getName()));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same conversion for a LocalPhotoEntity. A new numeric field must be added to this name list,
	 * or it falls to optString and the set call throws, stopping the copy at that field.
	 */
	public UploadPhotoEntity(LocalPhotoEntity info) {
		try {
			JSONObject json = new JSONObject(info.toJson());
			Field[] fs = this.getClass().getDeclaredFields();
			for (int i = 0; i < fs.length; i++) {
				if (json.isNull(fs[i].getName())) {
					continue;
				} else if (fs[i].getName().equals("id")
						|| fs[i].getName().equals("albumId")
						|| fs[i].getName().equals("status")

						|| fs[i].getName().equals("praiseNum")
						|| fs[i].getName().equals("commentNum")
						|| fs[i].getName().equals("giftNum")
						|| fs[i].getName().equals("isIllegal")
						|| fs[i].getName().equals("isDescriptionIllegal")
						|| fs[i].getName().equals("compressType")
						|| fs[i].getName().equals("hasAmazing")) {
					fs[i].set(this, json.optInt(fs[i].getName()));
				} else if (fs[i].getName().equals("uploaderId")) {
					fs[i].set(this, json.optLong(fs[i].getName()));
				} else {
					fs[i].set(this, json.optString(fs[i].getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two entities with the same id are equal, including two both left at id 0; any other object
	 * is compared by identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof UploadPhotoEntity) {
			return id == ((UploadPhotoEntity) o).id;
		}
		return super.equals(o);
	}

	/**
	 * Returns id so that entities equal under equals share a hash code.
	 */
	@Override
	public int hashCode() {
		return id;
	}
}
