/*
 * Defines the intent actions and extra keys for growth-record events, plus static senders for
 * them. publishResult serializes a GrowthData_p to a JSON string and sends it as a normal
 * broadcast limited to this app's package. The publish, delete and update events go through
 * LocalBroadcastManager and carry the GrowthData object or id directly. Receivers must therefore
 * register with the matching mechanism for each action.
 */
package com.support.bean.growth.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;

public class GrowthBroadcastAction {
	/**
	 * 相关数据更新（点赞，评论等）
	 */
	public static final String ACTION_UPDATE_GROWTH = "action:update_growth";
	/**
	 * The key "growth" is shared by three actions, so receivers tell the payloads apart by action
	 * only.
	 */
	public static final String DATA_UPDATE_GROWTH = "growth";
	public static final String TYPE_UPDATE_GROWTH = "type";

	/**
	 * These types are attached only when positive. Type 0 from the two-argument updateGrowth omits
	 * the extra.
	 */
	public static final int TYPE_UPDATE_GROWTH_ZAN = 1;
	public static final int TYPE_UPDATE_GROWTH_COMMENT = 2;

	/**
	 * 发布成功的成长记录
	 */
	public static final String ACTION_PUBLISH_GROWTH = "action:publish_growth";
	public static final String DATA_PUBLISH_GROWTH = "growth";

	/**
	 * 发布结果广播
	 */
	public static final String ACTION_PUBLISH_RESULT_GROWTH = "action:publish_result_growth";
	public static final String ACTION_PUBLISH_RESULT_GROWTH_DATA = "growth";

	/**
	 * 删除成长的数据
	 */
	public static final String ACTION_DELETE_GROWTH = "action:action_delete_growth_success";
	public static final String ID_DELETE_GROWTH = "growth_id";

	/**
	 * 成长发布结果
	 * 
	 * @param growth_p
	 */
	public static void publishResult(Context context, GrowthData_p growth_p) {
		if(growth_p != null) {
			String json_data = null;
			try {
				// If serialization throws, json_data stays null and nothing is sent.
				json_data = growth_p.toJSON().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(json_data)) {
				Intent intent = new Intent(ACTION_PUBLISH_RESULT_GROWTH);
				intent.putExtra(ACTION_PUBLISH_RESULT_GROWTH_DATA,
						json_data);
				// setPackage keeps this broadcast within the app's own receivers. It still goes
				// through Context, not the local manager used below.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}
	}
	
	public static void publishGrowth(Context context, GrowthData growth) {
		if (growth != null) {
			Intent intent = new Intent(ACTION_PUBLISH_GROWTH);
			intent.putExtra(DATA_PUBLISH_GROWTH, growth);
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					intent);
		}
	}

	/**
	 * Sends the id without checks, so 0 or negative ids are broadcast too.
	 */
	public static void deleteGrwoth(Context context, int growth_id) {
		Intent intent = new Intent(ACTION_DELETE_GROWTH);
		intent.putExtra(ID_DELETE_GROWTH, growth_id);
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				intent);
	}
	
	public static void updateGrowth(Context context, GrowthData data) {
		// Passes type 0, so the broadcast carries no type extra.
		updateGrowth(context, data, 0);
	}
	
	public static void updateGrowth(Context context, GrowthData data, int update_type) {
		if(data != null) {
			Intent intent = new Intent(ACTION_UPDATE_GROWTH);
			intent.putExtra(DATA_UPDATE_GROWTH, data);
			if(update_type > 0) {
				intent.putExtra(TYPE_UPDATE_GROWTH, update_type);
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					intent);
		}
	}

}
