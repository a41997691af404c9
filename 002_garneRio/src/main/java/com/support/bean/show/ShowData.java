/*
 * One show post, stored as a row of the ShowData table and built either from server JSON or from a
 * local publish draft plus the current user's profile. The list fields pics, type_ids and
 * phase_ids are kept as text and decoded on demand by the getters through ShowPic, TypeID and
 * PhaseID. upload_time holds epoch milliseconds, with 0 meaning unknown.
 */
package com.support.bean.show;

import com.support.bean.BaseData;
import com.support.bean.show.publish.ShowPublishData;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.util.StringFormatUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@db_table(name = "ShowData")
public class ShowData {

	@db_primarykey
	@db_column(name = "show_id")
	public long show_id;

	@db_column(name = "order_id")
	public long order_id;

	@db_column(name = "show_title")
	public String show_title;

	@db_column(name = "uid")
	public long uid;

	@db_column(name = "img")
	public String img;

	@db_column(name = "img_thumbnail")
	public String img_thumbnail;

	@db_column(name = "nick_name")
	public String nick_name;

	@db_column(name = "watch_times")
	public int watch_times;

	@db_column(name = "amazing_times")
	public int amazing_times;

	/**
	 * Milliseconds since the epoch; 0 means unset, and getUploadTime then returns null.
	 */
	@db_column(name = "upload_time")
	public long upload_time;

	@db_column(name = "gift_count")
	public int gift_count;

	@db_column(name = "is_amazed")
	public int is_amazed;

	@db_column(name = "is_attention")
	public int is_attention;

	@db_column(name = "is_gifted")
	public int is_gifted;

	/**
	 * JSON array text as received; stays null when the server sent no array or an empty one.
	 */
	@db_column(name = "pics")
	public String pics;

	public static final int TYPE_PICTURE = 0;
	public static final int TYPE_VIDEO = 1;
	/**
	 * TYPE_PICTURE or TYPE_VIDEO.
	 */
	@db_column(name = "pic_type")
	public int pic_type;

	@db_column(name = "share_count")
	public int share_count;

	@db_column(name = "addr")
	public String addr;
	
	@db_column(name = "type_ids")
	public String type_ids;
	
	@db_column(name = "phase_ids")
	public String phase_ids;

	public ShowData() {
	}

	/**
	 * Builds a draft that is not yet on the server: show_id and order_id are 0, all counters and
	 * flags are zero, the author fields come from baseData, and upload_time comes from the draft's
	 * create_time.
	 */
	public ShowData(ShowPublishData data, BaseData baseData) {
		show_id = 0;
		order_id = 0;
		show_title = data.show_title;
		uid = baseData.uid;
		img = baseData.img;
		img_thumbnail = baseData.img_thumbnail;
		nick_name = baseData.nick_name;
		watch_times = 0;
		amazing_times = 0;
		upload_time = data.create_time;
		gift_count = 0;
		is_amazed = 0;
		is_attention = 0;
		is_gifted = 0;
		pics = data.pics;
		pic_type = data.pic_type;
		share_count = 0;
		addr = data.addr;
		type_ids = data.type_ids;
		phase_ids = data.phase_ids;
	}

	/**
	 * A null object leaves every default. String fields are set only when the key is present and
	 * not JSON null, and numeric fields fall back to 0 through the opt calls.
	 */
	public ShowData(JSONObject jsonObject) {
		if (jsonObject != null) {
			show_id = jsonObject.optLong("show_id");
			order_id = jsonObject.optLong("order_id");

			if (!jsonObject.isNull("show_title")) {
				show_title = jsonObject.optString("show_title");
			}

			uid = jsonObject.optLong("uid");

			if (!jsonObject.isNull("img")) {
				img = jsonObject.optString("img");
			}
			if (!jsonObject.isNull("img_thumbnail")) {
				img_thumbnail = jsonObject.optString("img_thumbnail");
			}

			if (!jsonObject.isNull("nick_name")) {
				nick_name = jsonObject.optString("nick_name");
			}

			watch_times = jsonObject.optInt("watch_times");
			amazing_times = jsonObject.optInt("amazing_times");

			// The text is parsed by StringFormatUtil.getDate; if the key is absent or getDate
			// returns null, upload_time stays 0.
			Date date = null;
			if (!jsonObject.isNull("upload_time")) {
				date = StringFormatUtil.getDate(jsonObject.optString("upload_time"));
			}
			if (date != null) {
				upload_time = date.getTime();
			}

			gift_count = jsonObject.optInt("gift_count");
			is_amazed = jsonObject.optInt("is_amazed");
			is_attention = jsonObject.optInt("is_attention");
			is_gifted = jsonObject.optInt("is_gifted");

			// The array is stored back as text so that getPictureList can parse it later.
			JSONArray jsonArray = jsonObject.optJSONArray("pics");
			if (jsonArray != null && jsonArray.length() > 0) {
				pics = jsonArray.toString();
			}

			pic_type = jsonObject.optInt("pic_type");
			share_count = jsonObject.optInt("share_count");

			if (!jsonObject.isNull("addr")) {
				addr = jsonObject.optString("addr");
			}
			
			// Kept as raw text; getPhaseIDs and getTypeIDs decode it only when called, and
			// PhaseID.getPhaseIDs expects JSON array text.
			if(!jsonObject.isNull("type_ids")){
				type_ids = jsonObject.optString("type_ids");
			}
			
			if(!jsonObject.isNull("phase_ids")){
				phase_ids = jsonObject.optString("phase_ids");
			}
		}
	}
	
	public List<TypeID> getTypeIDs(){
		return TypeID.getTypeIDs(type_ids);
	}
	
	public List<PhaseID> getPhaseIDs(){
		return PhaseID.getPhaseIDs(phase_ids);
	}
	
	/**
	 * 0 maps to null rather than to the epoch date.
	 */
	public Date getUploadTime(){
		return upload_time != 0 ? new Date(upload_time) : null;
	}
	
	public List<ShowPic> getPictureList() {
		return ShowPic.getList(pics);
	}
}
