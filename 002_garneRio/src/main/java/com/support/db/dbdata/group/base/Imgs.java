/*
 * Holds one image entry parsed from a JSON object; a missing or null img stays null.
 */
package com.support.db.dbdata.group.base;

import org.json.JSONObject;

public class Imgs {
	public long uid;
	public String img;

	public Imgs(JSONObject jsonObject) {
		uid = jsonObject.optLong("uid");
		if (!jsonObject.isNull("img"))
			img = jsonObject.optString("img");
	}
}
