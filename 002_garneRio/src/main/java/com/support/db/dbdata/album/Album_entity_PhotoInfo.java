/*
 * Photo record that can be built from either a locally stored or an uploaded photo entity, and
 * isLocal records which one was used. Both converting constructors turn the source into JSON with
 * its toJson, parse that text and walk this class's declared fields. Each field whose name is a
 * key in the JSON is copied, and the read is chosen by name: a fixed set of ten goes through
 * optInt, uploaderId through optLong and every other field through optString. toJson goes the
 * other way, putting every declared field into a JSON object, and LocalPhotoEntity's constructor
 * reads that object back.
 */
package com.support.db.dbdata.album;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class Album_entity_PhotoInfo implements Serializable{
	
	public int id;
	public int albumId;
	public String photoDescription;
	public long uploaderId;
	public String uploaderName;
	public String uploaderAvatar;
	public String uploadTime;

	public int status;
	public int hasAmazing;
	public int praiseNum;
	public int commentNum;
	public int giftNum;
	
	public int compressType;
	public String url;
	public String urlThumbnail;
	public String localId;
	public String localPath;
	public String localOperCode;
	
	public int isIllegal;
	public int isDescriptionIllegal;
	public String descriptionIllegalContent;
	
	/**
	 * Set first in each converting constructor; the copy loop leaves it alone when the source JSON
	 * has no isLocal key, because isNull is true for a missing key.
	 */
	public boolean isLocal;
	
	@Override
	public String toString() {
		return "text [isLocal=" + isLocal + ", id=" + id + ", albumId="
				+ albumId + ", photoDescription=" + photoDescription
				+ ", uploaderId=" + uploaderId + ", uploaderName="
				+ uploaderName + ", uploaderAvatar=" + uploaderAvatar
				+ ", uploadTime=" + uploadTime + ", status=" + status
				+ ", hasAmazing=" + hasAmazing + ", praiseNum=" + praiseNum
				+ ", commentNum=" + commentNum + ", giftNum=" + giftNum
				+ ", localId=" + localId + ", localPath=" + localPath
				+ ", localOperCode=" + localOperCode + ", compressType="
				+ compressType + ", url=" + url + ", urlThumbnail="
				+ urlThumbnail + ", isIllegal=" + isIllegal
				+ ", isDescriptionIllegal=" + isDescriptionIllegal + "]";
	}

	public Album_entity_PhotoInfo(){
	}

	@SuppressWarnings("static-access")
	public Album_entity_PhotoInfo(LocalPhotoEntity info){
		isLocal= true;
		try {
			String jsonstr = info.toJson();
			JSONObject json = new JSONObject(jsonstr);
			Field[] fields = getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				// Skips missing keys and JSON nulls, so such fields keep their defaults;
				// org.json's put drops a key whose value is null, so a null string in the source
				// arrives here as null and not as the text "null".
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
				// Example: with {"id":5,"uploaderId":1234567890123,"url":"a.jpg"} the loop sets id
				// to 5 through optInt, reads uploaderId through optLong so the value is not cut to
				// int, and sets url to "a.jpg" here.
				fields[i].set(this, json.optString(fields[i].getName()));
			}
		} catch (Exception e) {
			// One exception ends the whole loop; getDeclaredFields has no set order, so which
			// fields were copied before the failure is not fixed.
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("static-access")
	public Album_entity_PhotoInfo(UploadPhotoEntity info){
		isLocal=false;
		try {
			String jsonstr = info.toJson();
			JSONObject json = new JSONObject(jsonstr);
			Field[] fields = getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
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
}
