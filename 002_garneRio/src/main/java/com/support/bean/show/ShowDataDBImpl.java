/*
 * Reads and trims ShowData rows in the per-user show database. Reading copies every column of a
 * cursor row into a ShowData. Trimming deletes every show whose id is not in a given
 * comma-separated list.
 */
package com.support.bean.show;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;

public class ShowDataDBImpl extends baseDAOImpl<ShowData>{

	/**
	 * Cursor column positions, -1 until the first row is read, then reused for later cursors on
	 * this instance.
	 */
	private int show_id_index = -1;
	private int order_id_index = -1;
	private int show_title_index = -1;
	private int uid_index = -1;
	private int img_index = -1;
	private int img_thumbnail_index = -1;
	private int nick_name_index = -1;
	private int watch_times_index = -1;
	private int amazing_times_index = -1;
	private int upload_time_index = -1;
	private int gift_count_index = -1;
	private int is_amazed_index = -1;
	private int is_attention_index = -1;
	private int is_gifted_index = -1;
	private int pics_index = -1;
	private int pic_type_index = -1;
	private int share_count_index = -1;
	private int addr_index = -1;
	private int type_ids_index = -1;
	private int phase_ids_index = -1;
	
	public ShowDataDBImpl(Context context) {
		super(new ShowDataDBHelper(context));
	}

	@Override
    protected void ClassFromCursor(ShowData entity, Cursor cursor) throws IllegalAccessException{
    	// Only show_id_index is tested because all positions are set together; later cursors must
    	// have the same layout, as a select * on this table gives.
    	if (show_id_index == -1){
    		show_id_index = cursor.getColumnIndex("show_id");
    		order_id_index = cursor.getColumnIndex("order_id");
    		show_title_index = cursor.getColumnIndex("show_title");
    		uid_index = cursor.getColumnIndex("uid");
    		img_index = cursor.getColumnIndex("img");
    		img_thumbnail_index = cursor.getColumnIndex("img_thumbnail");
    		nick_name_index = cursor.getColumnIndex("nick_name");
    		watch_times_index = cursor.getColumnIndex("watch_times");
    		amazing_times_index = cursor.getColumnIndex("amazing_times");
    		upload_time_index = cursor.getColumnIndex("upload_time");
    		gift_count_index = cursor.getColumnIndex("gift_count");
    		is_amazed_index = cursor.getColumnIndex("is_amazed");
    		is_attention_index = cursor.getColumnIndex("is_attention");
    		is_gifted_index = cursor.getColumnIndex("is_gifted");
    		pics_index = cursor.getColumnIndex("pics");
    		pic_type_index = cursor.getColumnIndex("pic_type");
    		share_count_index = cursor.getColumnIndex("share_count");
    		addr_index = cursor.getColumnIndex("addr");
    		type_ids_index = cursor.getColumnIndex("type_ids");
    		phase_ids_index = cursor.getColumnIndex("phase_ids");
    	}
    	
    	entity.show_id = cursor.getLong(show_id_index);
    	entity.order_id = cursor.getLong(order_id_index);
    	entity.show_title = cursor.getString(show_title_index);
    	entity.uid = cursor.getLong(uid_index);
    	entity.img = cursor.getString(img_index);
    	entity.img_thumbnail = cursor.getString(img_thumbnail_index);
    	entity.nick_name = cursor.getString(nick_name_index);
    	entity.watch_times = cursor.getInt(watch_times_index);
    	entity.amazing_times = cursor.getInt(amazing_times_index);
    	entity.upload_time = cursor.getLong(upload_time_index);
    	entity.gift_count = cursor.getInt(gift_count_index);
    	entity.is_amazed = cursor.getInt(is_amazed_index);
    	entity.is_attention = cursor.getInt(is_attention_index);
    	entity.is_gifted = cursor.getInt(is_gifted_index);
    	entity.pics = cursor.getString(pics_index);
    	entity.pic_type = cursor.getInt(pic_type_index);
    	entity.share_count = cursor.getInt(share_count_index);
    	entity.addr = cursor.getString(addr_index);
    	entity.type_ids = cursor.getString(type_ids_index);
    	entity.phase_ids = cursor.getString(phase_ids_index);
    }
	
	/**
	 * valueid is a comma-separated list of show ids to keep; every other row is deleted, and empty
	 * input deletes nothing.
	 */
	public void deleteInvalueDate(String valueid){
		if(!TextUtils.isEmpty(valueid)){
			// only numeric ids are put into the statement
			StringBuilder ids = new StringBuilder();
			// For example, " 12, 40" becomes "12,40," and then "12,40", giving where show_id not
			// in (12,40).
			for(String id : valueid.split(",")){
				try {
					ids.append(Long.parseLong(id.trim())).append(',');
				} catch (NumberFormatException e) {
					// Any piece that is not a number, such as the empty piece in ",12" or
					// "12,,40", stops the whole call and nothing is deleted.
					return;
				}
			}
			// Input made only of commas, such as ",", splits into no pieces and so deletes
			// nothing.
			if(ids.length() == 0)
				return;
			ids.deleteCharAt(ids.length() - 1);
			execSql("delete from " + tableName + " where show_id not in (" + ids +")", null);
		}
	}
}
