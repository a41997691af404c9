/*
 * Holds one picture queued for publishing: a local file path, an uploaded URL, a rotation and a
 * compression setting. getArrayStr serialises a list of these to JSON array text for storage, and
 * getList parses that text back. ShowPublishData reads the same text when it builds its upload
 * payload.
 */
package com.support.bean.show.publish;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicP {
    public String img_path;
    public String img_url;
    public int rotate;
    public int compressType;

    public ShowPicP() {
    }

    public ShowPicP(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The isNull check keeps a missing or JSON-null value as null instead of a string.
            // rotate and compressType default to 0 when they are absent.
            if (!jsonObject.isNull("img_path")) {
                this.img_path = jsonObject.optString("img_path");
            }
            if (!jsonObject.isNull("img_url")) {
                this.img_url = jsonObject.optString("img_url");
            }
            this.rotate = jsonObject.optInt("rotate");
            this.compressType = jsonObject.optInt("compressType");
        }
    }

    JSONObject toJSON() throws JSONException {
        JSONObject pic = new JSONObject();
        pic.put("img_path", this.img_path);
        // img_url is written only when it is non-empty, so a picture that has not been uploaded
        // yet carries no URL key.
        if (!TextUtils.isEmpty(this.img_url)) {
            pic.put("img_url", this.img_url);
        }
        pic.put("rotate", this.rotate);
        pic.put("compressType", this.compressType);
        return pic;
    }

    public static String getArrayStr(List<ShowPicP> list) {
        // Returns null for a null or empty list, and also when no entry could be serialised.
        if (list != null && list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (ShowPicP s : list) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = s.toJSON();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() > 0) {
                return jsonArray.toString();
            }
        }
        return null;
    }

    public static List<ShowPicP> getList(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                // Parse failures are swallowed silently here, unlike the logging in ShowPic, and
                // the method returns null.
                return getList(jsonArray);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    private static List<ShowPicP> getList(JSONArray jsonArray) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            // Every element becomes an entry, because optJSONObject gives null for an element that
            // is not an object and the constructor then leaves all defaults in place. The list
            // length therefore always equals the array length.
            if (length != 0) {
                List<ShowPicP> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    list.add(new ShowPicP(jsonArray.optJSONObject(i)));
                }
                return list;
            }
        }
        return null;
    }
}
