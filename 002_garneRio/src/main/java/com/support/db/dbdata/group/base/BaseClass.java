/*
 * Holds one group record (class, circle, group chat or individual) parsed from server JSON and
 * also stored as a table row. The image list lives in memory as imgs, but its stored form is the
 * text column imgs_db, so writeformat must run before a save and readformat after a load. The
 * creation date is kept as epoch milliseconds in create_date_db, with 0 meaning no date.
 */
package com.support.db.dbdata.group.base;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@db_table(name="BaseClass")
public class BaseClass {
	public final static int BASE_TYPE_CLASS = 0;
	// 班圈
	public final static int BASE_TYPE_CIRCLE = 1;
	// 群聊
	public final static int BASE_TYPE_GROUP = 2;
	// 个人
	public final static int BASE_TYPE_STUDENT = 3;
	@db_primarykey
	@db_column(name = "class_id")
	public int class_id;
	@db_column(name = "create_date_db")
	public long create_date_db;
	@db_column(name = "chatroom_user_count")
	public int chatroom_user_count;
	@db_column(name = "class_type")
	public int class_type;
	@db_column(name = "news")
	public String news;
	@db_column(name = "topic")
	public String topic;
	@db_column(name = "imgs_db")
	public String imgs_db;
	@db_column(name = "name")
	public String name;
	@db_column(name = "class_remark")
	public String class_remark;
	@db_column(name = "class_addr")
	public String class_addr;
	@db_column(name = "creator_name")
	public String creator_name;
	@db_column(name = "creator_tel")
	public String creator_tel;
	/**
	 * Has no column annotation; its stored form is imgs_db, which writeformat fills from this list
	 * and readformat turns back into it.
	 */
	public List<Imgs> imgs;
	@db_column(name = "creator")
	public long creator;
	// 禁言：0 关闭，1 开启
	@db_column(name = "is_gag")
	public int is_gag;

	public BaseClass() {
	}

	public BaseClass(JSONObject temp) {

		// A null object leaves every field at its default; numeric keys read through optInt or
		// optLong default to 0 when absent.
		if (temp != null) {
			class_id = temp.optInt("class_id");
			class_type = temp.optInt("class_type");
			// name
			if (!temp.isNull("name")) {
				this.name = temp.optString("name");
			}
			// class_remark
			if (!temp.isNull("class_remark")) {
				this.class_remark = temp.optString("class_remark");
			}

			// create_date
			this.setCreate_date(StringFormatUtil.getDate(temp
					.optString("create_date")));
			// chatroom_user_count
			this.chatroom_user_count = temp.optInt("chatroom_user_count");
			// creator_name
			if (!temp.isNull("creator_name")) {
				creator_name = temp.optString("creator_name");
			}
			// creator_tel
			if (!temp.isNull("creator_tel")) {
				creator_tel = temp.optString("creator_tel");
			}
			// class_addr
			if (!temp.isNull("class_addr")) {
				class_addr = temp.optString("class_addr");
			}

			creator = temp.optLong("creator");
			is_gag = temp.optInt("is_gag");
			// news
			if (!temp.isNull("news")) {
				news = temp.optString("news");
			}
			// imgs
			JSONArray jsArray = temp.optJSONArray("imgs");
			// A missing or empty array leaves imgs null, not an empty list.
			if (jsArray != null && jsArray.length() > 0) {
				imgs = new ArrayList<>();
				for (int i = 0; i < jsArray.length(); i++)
					imgs.add(new Imgs(jsArray.optJSONObject(i)));
			}

			// topic
			if (!temp.isNull("topic")) {
				topic = temp.optString("topic");
			}

		}
	}

	/**
	 * Null maps to 0, and getCreate_date turns 0 back into null, so a date at exactly epoch zero
	 * also reads back as null.
	 */
	public void setCreate_date(Date create_date) {
		if (create_date == null)
			this.create_date_db = 0L;
		else
			this.create_date_db = create_date.getTime();
	}

	public Date getCreate_date() {
		return create_date_db == 0L ? null : new Date(create_date_db);
	}

	/**
	 * Returns a new list each call, empty when there are no images; an entry is null where an Imgs
	 * had no img.
	 */
	public List<String> getImgs() {
		List<String> list = new ArrayList<>();
		if (imgs == null || imgs.isEmpty()) {
			return list;
		}
		for (Imgs im : imgs)
			list.add(im.img);
		return list;
	}

	/**
	 * Serializes imgs as a JSON array of uid and img objects, for example
	 * [{"uid":5,"img":"a.jpg"}]; a null or empty list, or any exception while building, sets
	 * imgs_db to null.
	 */
	public void writeformat() {
		if (imgs != null && !imgs.isEmpty()) {
			try {
				JSONArray jArray = new JSONArray();
				for (Imgs im : imgs) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uid", im.uid);
					jsonObject.put("img", im.img);
					jArray.put(jsonObject);
				}
				imgs_db = jArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
				imgs_db = null;
			}
		} else {
			imgs_db = null;
		}
	}

	public void readformat() {
		// The literal strings "null" and "NULL" are treated like empty text.
		if (!TextUtils.isEmpty(imgs_db) && !imgs_db.equals("null")
				&& !imgs_db.equals("NULL")) {
			try {
				JSONArray jArray = new JSONArray(imgs_db);
				// A stored empty array gives an empty list here, while a parse failure sets imgs
				// to null.
				imgs = new ArrayList<>();
				if (jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++)
						imgs.add(new Imgs(jArray.optJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				imgs = null;
			}
		} else {
			// With no stored text the existing list object is kept but emptied, and a null list
			// stays null.
			if (imgs != null)
				imgs.clear();
		}
	}
	


	/**
	 * Name and remark give "A(B)" for name "A" and remark "B"; otherwise name alone, then remark
	 * alone, then class_id as digits, such as "12".
	 */
	public String getClassName() {
		return !TextUtils.isEmpty(class_remark) && !TextUtils.isEmpty(name) ? name
				+ "(" + class_remark + ")"
				: !TextUtils.isEmpty(name) ? name
						: !TextUtils.isEmpty(class_remark) ? class_remark : String.valueOf(class_id);
	}
}
