/*
 * Holds one growth-feed post (author, text, location, pictures, comments, likes, mentioned user
 * ids, share details) and converts it among three forms: an Android Parcel, a JSON object and a
 * copy of another instance. The Parcel constructor and writeToParcel must read and write fields in
 * the same order. The JSON constructor and toJSON mirror each other, with picture lists and
 * about_me_ids stored as comma-joined strings. Date and picture helpers read create_time,
 * grow_up_type and pic_url_s for display.
 */
package com.support.bean.growth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowthData implements Parcelable {
	public long uid_send;
	public long create_time;
	public long lng;
	public long lat;
	public int  id;
	public int  giftCount;
	public int  commentCount;
	public int  amazeCount;//赞

	public String addr;
	public int is_all;

	public String real_name;
	public String nick_name;

	public String context;

	public String img_thumbnail;//缩略图
	public String img;
	public String remark;
	public String personal_signature;
	public boolean is_amaze;
	
	public int gift_status=0;	// 是否可以送礼
	
	public List<String> pic_url_s;   //大图
	public List<String> pic_thumbnail_s;//缩略图
	public List<CommentData> commentDatas;
	public List<AmazingData> amazingDatas;
	/**
	 * Stored as a comma-separated string in JSON and as a count followed by that many longs in a
	 * Parcel.
	 */
	public Set<Long> about_me_ids;
	public int grow_up_type=0; // 动态类型, 取值见 Type
	public int web_share_id;
	public String web_share_title;
	public String web_share_body;
	public String web_share_pic_url;
	public String old_version_context;

	/**
	 * Lets Android rebuild instances from a Parcel through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<GrowthData> CREATOR = new Parcelable.Creator<GrowthData>() {
		public GrowthData createFromParcel(Parcel in) {
			return new GrowthData(in);
		}

		public GrowthData[] newArray(int size) {
			return new GrowthData[size];
		}
	};

	public GrowthData() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side without the other shifts every later read.
	 */
	private GrowthData(Parcel in) {
		id = in.readInt();
		create_time = in.readLong();
		giftCount = in.readInt();
		real_name = in.readString();
		nick_name = in.readString();
		context = in.readString();
		commentCount = in.readInt();
		amazeCount = in.readInt();
		is_amaze = in.readByte() != 0;

		img_thumbnail = in.readString();
		img = in.readString();

		// Each of the two picture lists and the two typed lists is always created here, so after
		// unparcelling they are never null, even when the sender had null.
		pic_url_s = new ArrayList<String>();
		in.readStringList(pic_url_s);
		pic_thumbnail_s = new ArrayList<String>();
		in.readStringList(pic_thumbnail_s);
		uid_send = in.readLong();
		remark = in.readString();
		lng = in.readLong();
		lat = in.readLong();
		addr = in.readString();
		personal_signature = in.readString();

		commentDatas = new ArrayList<CommentData>();
		in.readTypedList(commentDatas, CommentData.CREATOR);

		amazingDatas = new ArrayList<AmazingData>();
		in.readTypedList(amazingDatas, AmazingData.CREATOR);

		// A count of 0 leaves about_me_ids null, so an empty set that is parcelled comes back as
		// null.
		final int count = in.readInt();
		if (count > 0) {
			about_me_ids = new HashSet<Long>();
			for (int i = count; i > 0; --i) {
				about_me_ids.add(in.readLong());
			}
		}

		gift_status = in.readInt();
		grow_up_type = in.readInt();

		web_share_id = in.readInt();
		web_share_title = in.readString();
		web_share_body = in.readString();
		web_share_pic_url = in.readString();
		old_version_context = in.readString();
		is_all = in.readInt();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(id);
		dest.writeLong(create_time);
		dest.writeInt(giftCount);
		dest.writeString(real_name);
		dest.writeString(nick_name);
		dest.writeString(context);
		dest.writeInt(commentCount);
		dest.writeInt(amazeCount);
		dest.writeByte((byte) (is_amaze ? 1 : 0));
		dest.writeString(img_thumbnail);
		dest.writeString(img);
		dest.writeStringList(pic_url_s);
		dest.writeStringList(pic_thumbnail_s);
		dest.writeLong(uid_send);
		dest.writeString(remark);
		dest.writeLong(lng);
		dest.writeLong(lat);
		dest.writeString(addr);
		dest.writeString(personal_signature);
		dest.writeTypedList(commentDatas);
		dest.writeTypedList(amazingDatas);
		// Null and empty sets both write a count of 0, which the reader cannot tell apart.
		if (about_me_ids == null || about_me_ids.size() == 0) {
			dest.writeInt(0);
		} else {
			dest.writeInt(about_me_ids.size());
			for (long uid : about_me_ids) {
				dest.writeLong(uid);
			}
		}
		dest.writeInt(gift_status);
		dest.writeInt(grow_up_type);

		dest.writeInt(web_share_id);
		dest.writeString(web_share_title);
		dest.writeString(web_share_body);
		dest.writeString(web_share_pic_url);
		dest.writeString(old_version_context);
		dest.writeInt(is_all);

	}

	/**
	 * Builds an instance from another one through copy; a null argument leaves every field at its
	 * default.
	 */
	public GrowthData(GrowthData other) {
		copy(other);
	}

	/**
	 * Each key is optional; numeric keys default to 0 when missing, and string keys guarded by
	 * isNull stay null when the key is missing or holds JSON null.
	 */
	public GrowthData(JSONObject obj) {
		id = obj.optInt("id");
		// create_time stays 0 unless StringFormatUtil.getDate returns a Date for the string.
		if (!obj.isNull("create_time")) {
			String t_time = obj.optString("create_time");
			Date aDate = StringFormatUtil.getDate(t_time);
			if (aDate != null) {
				create_time = aDate.getTime();
			}
		}
		giftCount = obj.optInt("giftCount");

		if (!obj.isNull("real_name"))
			real_name = obj.optString("real_name");
		if (!obj.isNull("nick_name"))
			nick_name = obj.optString("nick_name");
		if (!obj.isNull("context"))
			context = obj.optString("context");
		commentCount = obj.optInt("commentCount");
		amazeCount = obj.optInt("amazeCount");
		// Any non-zero integer counts as liked; a missing key reads as 0 and gives false.
		is_amaze = obj.optInt("is_amaze") != 0;
		if (!obj.isNull("img_thumbnail"))
			img_thumbnail = obj.optString("img_thumbnail");
		if (!obj.isNull("img"))
			img = obj.optString("img");

		// A value such as "a.jpg,b.jpg" becomes the list [a.jpg, b.jpg]; an empty string leaves
		// pic_url_s null rather than an empty list.
		if (!obj.isNull("pic_url")) {
			String pic_url = obj.optString("pic_url");
			if (!TextUtils.isEmpty(pic_url)) {
				String[] pics = pic_url.split(",");
				pic_url_s = new ArrayList<String>();
				Collections.addAll(pic_url_s, pics);
			}
		}
		if (!obj.isNull("pic_thumbnail")) {
			String pic_url = obj.optString("pic_thumbnail");
			if (!TextUtils.isEmpty(pic_url)) {
				String[] pics = pic_url.split(",");
				pic_thumbnail_s = new ArrayList<String>();
				Collections.addAll(pic_thumbnail_s, pics);
			}
		}

		uid_send = obj.optLong("uid_send");
		if (!obj.isNull("remark"))
			remark = obj.optString("remark");
		lng = obj.optLong("lng");
		lat = obj.optLong("lat");
		if (!obj.isNull("addr"))
			addr = obj.optString("addr");
		if (!obj.isNull("personal_signature"))
			personal_signature = obj.optString("personal_signature");
		// Each array element becomes a CommentData; an absent or empty array leaves commentDatas
		// null.
		JSONArray array = obj.optJSONArray("commentList");
		if (array != null && array.length() > 0) {
			commentDatas = new ArrayList<CommentData>();

			for (int i = 0; i < array.length(); ++i) {
				commentDatas.add(new CommentData(array.optJSONObject(i)));
			}
		}
		JSONArray array1 = obj.optJSONArray("amazingList");
		if (array1 != null && array1.length() > 0) {
			amazingDatas = new ArrayList<AmazingData>();

			for (int i = 0; i < array1.length(); ++i) {
				amazingDatas.add(new AmazingData(array1.optJSONObject(i)));
			}
		}

		// The set is created whenever the key holds a non-null value, so an empty string yields an
		// empty set rather than null.
		if (!obj.isNull("about_me_ids")) {
			about_me_ids = new HashSet<Long>();
			String uids = obj.optString("about_me_ids");
			if (!TextUtils.isEmpty(uids)) {
				String[] uidArr = uids.split(",");
				for (String uidstr : uidArr) {
					// Skipping empty pieces handles the trailing comma toJSON writes, e.g. "5,9,"
					// gives {5, 9}.
					if (!TextUtils.isEmpty(uidstr)) {
						// A piece that is not a valid long throws NumberFormatException out of the
						// constructor.
						long uid = Long.parseLong(uidstr);
						about_me_ids.add(uid);
					}
				}
			}
		}
		gift_status = obj.optInt("gift_status");

		// Defaults to GROWTH_TYPE_NORMAL when the key is absent.
		grow_up_type = obj.optInt("grow_up_type", 0);
		web_share_id = obj.optInt("web_share_id");
		if (!obj.isNull("web_share_title"))
			web_share_title = obj.optString("web_share_title");
		if (!obj.isNull("web_share_body"))
			web_share_body = obj.optString("web_share_body");
		if (!obj.isNull("web_share_pic_url"))
			web_share_pic_url = obj.optString("web_share_pic_url");
		if (!obj.isNull("old_version_context"))
			old_version_context = obj.optString("old_version_context");
		is_all = obj.optInt("is_all",0);
	}

	/**
	 * Takes scalars and strings as they are, but gives each collection its own new container
	 * holding the same element objects, so adding to or removing from one instance's lists does
	 * not affect the other's. Empty collections become null here.
	 */
	public void copy(GrowthData other) {
		if (other == null)
			return;
		id = other.id;
		create_time = other.create_time;
		giftCount = other.giftCount;
		real_name = other.real_name;
		nick_name = other.nick_name;
		context = other.context;
		commentCount = other.commentCount;
		amazeCount = other.amazeCount;
		is_amaze = other.is_amaze;
		img_thumbnail = other.img_thumbnail;
		img = other.img;
		if (other.pic_url_s != null && !other.pic_url_s.isEmpty()) {
			this.pic_url_s = new ArrayList<String>(other.pic_url_s);
		} else
			this.pic_url_s = null;
		if (other.pic_thumbnail_s != null && !other.pic_thumbnail_s.isEmpty()) {
			this.pic_thumbnail_s = new ArrayList<String>(other.pic_thumbnail_s);
		} else
			this.pic_thumbnail_s = null;
		uid_send = other.uid_send;
		remark = other.remark;
		lng = other.lng;
		lat = other.lat;
		addr = other.addr;
		personal_signature = other.personal_signature;
		if (other.commentDatas != null && !other.commentDatas.isEmpty()) {
			this.commentDatas = new ArrayList<CommentData>(other.commentDatas);
		} else
			this.commentDatas = null;
		if (other.amazingDatas != null && !other.amazingDatas.isEmpty()) {
			this.amazingDatas = new ArrayList<AmazingData>(other.amazingDatas);
		} else
			this.amazingDatas = null;
		if (other.about_me_ids != null && other.about_me_ids.size() != 0) {
			this.about_me_ids = new HashSet<Long>(other.about_me_ids);
		} else {
			this.about_me_ids = null;
		}
		gift_status = other.gift_status;
		grow_up_type = other.grow_up_type;
		web_share_id = other.web_share_id;
		web_share_title = other.web_share_title;
		web_share_body = other.web_share_body;
		web_share_pic_url = other.web_share_pic_url;
		old_version_context = other.old_version_context;
		is_all = other.is_all;
	}

	/**
	 * Writes only non-empty strings and collections, so a value that was empty comes back as null
	 * through the JSON constructor. Any exception thrown while building makes the whole result
	 * null.
	 */
	public JSONObject toJSON() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("id", id);
			// The create_time key is left out when the formatter gives an empty string.
			final String ctime=StringFormatUtil.getDateTimeString(create_time);
			if(!TextUtils.isEmpty(ctime)) {
				object.put("create_time", ctime);
			}
			object.put("giftCount", giftCount);

			if (!TextUtils.isEmpty(real_name))
				object.put("real_name", real_name);
			if (!TextUtils.isEmpty(nick_name))
				object.put("nick_name", nick_name);
			if (!TextUtils.isEmpty(context))
				object.put("context", context);
			object.put("commentCount", commentCount);
			object.put("amazeCount", amazeCount);
			object.put("is_amaze", is_amaze ? 1 : 0);
			if (!TextUtils.isEmpty(img_thumbnail))
				object.put("img_thumbnail", img_thumbnail);
			if (!TextUtils.isEmpty(img))
				object.put("img", img);
			// Joins with a comma after every entry, then drops the last character: [a, b] builds
			// "a,b," and becomes "a,b".
			if (pic_url_s != null && !pic_url_s.isEmpty()) {
				String pic_url = "";
				for (String str : pic_url_s) {
					pic_url += str;
					pic_url += ",";
				}

				pic_url = pic_url.substring(0, pic_url.length() - 1);
				object.put("pic_url", pic_url);
			}
			if (pic_thumbnail_s != null && !pic_thumbnail_s.isEmpty()) {
				String pic_url = "";
				for (String str : pic_thumbnail_s) {
					pic_url += str;
					pic_url += ",";
				}
				pic_url = pic_url.substring(0, pic_url.length() - 1);
				object.put("pic_thumbnail", pic_url);
			}
			object.put("uid_send", uid_send);
			if (!TextUtils.isEmpty(remark))
				object.put("remark", remark);
			object.put("lng", lng);
			object.put("lat", lat);
			if (!TextUtils.isEmpty(addr))
				object.put("addr", addr);
			if (!TextUtils.isEmpty(personal_signature))
				object.put("personal_signature", personal_signature);
			if (commentDatas != null && !commentDatas.isEmpty()) {
				JSONArray arr = new JSONArray();
				for (CommentData g : commentDatas) {
					arr.put(g.toJSON());
				}
				object.put("commentList", arr);
			}
			if (amazingDatas != null && !amazingDatas.isEmpty()) {
				JSONArray arr = new JSONArray();
				for (AmazingData a : amazingDatas) {
					arr.put(a.toJSON());
				}
				object.put("amazingList", arr);
			}
			// Unlike the picture lists, the trailing comma is kept, e.g. "5,9,"; the JSON
			// constructor skips the empty piece it produces.
			if (about_me_ids != null && about_me_ids.size() > 0) {
				StringBuilder uids = new StringBuilder();
				for (long id : about_me_ids) {
					uids.append(id).append(',');
				}
				object.put("about_me_ids", uids.toString());
			}
			object.put("gift_status", gift_status);
			object.put("grow_up_type",grow_up_type);
			object.put("web_share_id",web_share_id);
			if(!TextUtils.isEmpty(web_share_title))
				object.put("web_share_title",web_share_title);
			if(!TextUtils.isEmpty(web_share_body))
				object.put("web_share_body",web_share_body);
			if(!TextUtils.isEmpty(web_share_pic_url))
				object.put("web_share_pic_url",web_share_pic_url);
			if(!TextUtils.isEmpty(old_version_context))
				object.put("old_version_context",old_version_context);
			object.put("is_all", is_all);
		} catch (Exception ex) {
			object = null;
		}
		return object;
	}

	/**
	 * Returns the first entry of pic_url_s only for a video post with a positive id and at least
	 * one picture URL, otherwise null.
	 */
	public String getVideoUrl(){
		if (grow_up_type == Type.GROWTH_TYPE_VIDEO && id > 0 && pic_url_s != null && pic_url_s.size() > 0)
			return pic_url_s.get(0);
		else
			return null;
	}

	/**
	 * Formats the day of month in the default time zone as two digits, e.g. day 5 gives "05"; a
	 * create_time of 0 or below gives "01".
	 */
	public String getDay(){
		if (create_time > 0){
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(create_time);
			return String.format(Locale.getDefault(), "%02d", c.get(Calendar.DAY_OF_MONTH));
		}
		else
			return "01";
	}

	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
	 */
	static final private String[] monStrings = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	/**
	 * A create_time of 0 or below gives the first entry of monStrings.
	 */
	public String getMonthString(){
		if (create_time > 0){
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(create_time);
			return monStrings[c.get(Calendar.MONTH)];
		}
		else
			return "一月";
	}

	public boolean hasPic(){
		return  pic_url_s != null && pic_url_s.size() > 0;
	}

	/**
	 * Returns the live list when present, so changes by the caller alter this object; when null, a
	 * new empty list is returned and not stored.
	 */
	public List<String> getPicsList(){
		return pic_url_s != null ? pic_url_s : new ArrayList<String>();
	}

	/**
	 * Values that grow_up_type takes; getVideoUrl checks for GROWTH_TYPE_VIDEO.
	 */
	public static class Type {
		public static final int GROWTH_TYPE_NORMAL = 0; //非视频动态
		public static final int GROWTH_TYPE_VIDEO = 1; //视频动态
		public static final int GROWTH_TYPE_WEB_SHARE = 2; //网页分享
		public static final int GROWTH_TYPE_ARTICLE_SHARE = 3;
		public static final int GROWTH_TYPE_SHOW_SHARE = 4;
	}

}
