/*
 * One phase entry, stored in the PhaseID table and carried in JSON. Only phase_id and phase_name
 * go through JSON; the two flags exist only in the database row. Static helpers turn a list into a
 * comma-separated id string or a JSON array string, and parse that array text back into a list,
 * which is the form ShowData keeps in phase_ids.
 */
package com.support.bean.show;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@db_table(name = "PhaseID")
public class PhaseID {

	@db_primarykey
	@db_column(name = "phase_id")
	public int phase_id;

	@db_column(name = "phase_name")
	public String phase_name;

	/**
	 * Defaults to 1, and the JSON constructor never sets it, so entries parsed from JSON count as
	 * selected in getSelectIds.
	 */
	@db_column(name = "flag_select")
	public int flag_select = 1;
	
	@db_column(name = "flag_publish")
	public int flag_publish;

	public PhaseID() {
	}

	/**
	 * A null object leaves every default; a missing phase_id becomes 0 through optInt, and
	 * phase_name is set only when the key is present and not JSON null.
	 */
	public PhaseID(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.phase_id = jsonObject.optInt("phase_id");

			if (!jsonObject.isNull("phase_name")) {
				this.phase_name = jsonObject.optString("phase_name");
			}
		}
	}

	/**
	 * An empty or null name is left out of the object.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("phase_id", phase_id);
		if (!TextUtils.isEmpty(phase_name)) {
			jsonObject.put("phase_name", phase_name);
		}

		return jsonObject;
	}

	/**
	 * For example, ids 3 (flag 1), 5 (flag 0) and 7 (flag 1) give "3,7". The trailing comma is
	 * removed only if something was appended, so an all-unselected, empty or null list gives "".
	 */
	public static String getSelectIds(List<PhaseID> list) {
		StringBuilder stringBuilder = new StringBuilder();

		if (list != null && list.size() > 0) {
			for (PhaseID id : list) {
				if (id.flag_select != 0) {
					stringBuilder.append(id.phase_id).append(',');
				}
			}

			if(stringBuilder.length() > 0){
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Every id is written whatever its flag; the list is non-empty inside the branch, so at least
	 * one comma exists to delete. A null or empty list gives "".
	 */
	public static String getIds(List<PhaseID> list) {
		StringBuilder stringBuilder = new StringBuilder();

		if (list != null && list.size() > 0) {
			for (PhaseID id : list) {
				stringBuilder.append(id.phase_id).append(',');
			}
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Returns null for a null or empty list; entries whose toJSON throws are skipped. The output
	 * looks like [{"phase_id":3,"phase_name":"a"}].
	 */
	public static String getPhaseIDs(List<PhaseID> list){
		if(list != null && list.size() > 0){
			JSONArray jsonArray = new JSONArray();
			for(PhaseID id : list){
				JSONObject jsonObject = null;
				try {
					jsonObject = id.toJSON();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonObject != null){
					jsonArray.put(jsonObject);
				}
			}
			
			return jsonArray.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null for empty text, unparsable text or an empty array; elements that are not
	 * objects are skipped, so the returned list can be empty.
	 */
	public static List<PhaseID> getPhaseIDs(String phase_ids){
		if(!TextUtils.isEmpty(phase_ids)){
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(phase_ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray != null){
				int lenth = jsonArray.length();
				if(lenth > 0){
					List<PhaseID> list = new ArrayList<PhaseID>();
					for(int i = 0; i < lenth; ++i){
						JSONObject j = jsonArray.optJSONObject(i);
						if(j != null){
							list.add(new PhaseID(j));
						}
					}
					return list;
				}
			}
		}
		return null;
	}
}
