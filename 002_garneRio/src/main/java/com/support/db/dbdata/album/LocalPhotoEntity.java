/*
 * Table row for a photo kept on the device, mapped by db_table and db_column annotations with
 * localId as primary key. The copy constructor takes an Album_entity_PhotoInfo, turns it into JSON
 * through that class's toJson and fills each field whose name is a key in the JSON: the ten named
 * int fields through optInt, uploaderId through optLong and the rest as strings. toJson writes
 * every declared field under its own name, and Album_entity_PhotoInfo parses that text when it is
 * built from this class.
 */
package com.support.db.dbdata.album;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.lang.reflect.Field;

import org.json.JSONObject;

@db_table(name="LocalPhotoEntity")
public class LocalPhotoEntity {

	@db_column(name="id")
	public int id;
	@db_column(name="albumId")
	public int albumId;
	@db_column(name="photoDescription")
	public String photoDescription;
	@db_column(name="uploaderId")
	public long uploaderId;
	@db_column(name="uploaderName")
	public String uploaderName;
	@db_column(name="uploaderAvatar")
	public String uploaderAvatar;
	@db_column(name="uploadTime")
	public String uploadTime;
	@db_column(name="status")
	public int status;
	@db_column(name="hasAmazing")
	public int hasAmazing;
	@db_column(name="praiseNum")
	public int praiseNum;
	@db_column(name="commentNum")
	public int commentNum;
	@db_column(name="giftNum")
	public int giftNum;
	@db_primarykey
	@db_column(name="localId")
	public String localId;
	@db_column(name="localPath")
	public String localPath;
	@db_column(name="localOperCode")
	public String localOperCode;
	@db_column(name="compressType")
	public int compressType;
	@db_column(name="url")
	public String url;
	@db_column(name="urlThumbnail")
	public String urlThumbnail;
	@db_column(name="isIllegal")
	public int isIllegal;
	@db_column(name="isDescriptionIllegal")
	public int isDescriptionIllegal;
	@db_column(name="descriptionIllegalContent")
	public String descriptionIllegalContent;
	
	public LocalPhotoEntity(){
	}
	@SuppressWarnings("static-access")
	public LocalPhotoEntity(Album_entity_PhotoInfo info){
		try {
			String jsonstr = info.toJson();
			JSONObject json = new JSONObject(jsonstr);
			Field[] fields = this.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				// The JSON from Album_entity_PhotoInfo also carries isLocal; no field here has
				// that name, so it is never looked up and is dropped.
				if (json.isNull(fields[i].getName())) {
					continue;
				}
				if (fields[i].getName().equals("id")||fields[i].getName().equals("albumId")||fields[i].getName().equals("status")
						||fields[i].getName().equals("praiseNum")||fields[i].getName().equals("commentNum")||fields[i].getName().equals("giftNum")||fields[i].getName().equals("isIllegal")||fields[i].getName().equals("isDescriptionIllegal")
						||fields[i].getName().equals("compressType")||fields[i].getName().equals("hasAmazing")) {
					fields[i].set(this, json.optInt(fields[i].getName()));
					continue;
				}
				if (fields[i].getName().equals("uploaderId")) {
					fields[i].set(this, json.optLong(fields[i].getName()));
					continue;
				}
				fields[i].set(this, json.optString(fields[i].getName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public String toJson(){
		JSONObject json = new JSONObject();
		Field[]fields = this.getClass().getDeclaredFields();
		for(int i = 0;i<fields.length;i++){
			if(fields[i].getName().equals("this&0")){
				continue;
			}
			try {
				json.put(fields[i].getName(), fields[i].get(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof LocalPhotoEntity){
			return this.localId != null ? this.localId.equals(((LocalPhotoEntity)o).localId) : this == o;
		}
		return super.equals(o);
	}
}
