/*
 * Holds one show picture with an original image address, a thumbnail address and an index. It
 * converts lists of pictures to and from JSON array text. getArrayStr and getList are the two
 * directions of that conversion. An element that fails to convert is logged and skipped rather
 * than aborting the whole list.
 */
package com.support.bean.show;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPic {

    //原图
    public String img;
    //缩略图
    public String img_thumbnail;

    public int pic_index;

    public ShowPic() {

    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so in either case the
     * field stays null instead of holding a string. pic_index falls back to 0 when it is absent.
     */
    public ShowPic(final JSONObject jsonObject) {
        if (jsonObject != null) {
            if (!jsonObject.isNull("img")) {
                this.img = jsonObject.optString("img");
            }
            if (!jsonObject.isNull("img_thumbnail")) {
                this.img_thumbnail = jsonObject.optString("img_thumbnail");
            }
            this.pic_index = jsonObject.optInt("pic_index");
        }
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Empty strings are left out, so a round trip turns "" into null. pic_index is always
        // written.
        if (!TextUtils.isEmpty(this.img)) {
            jsonObject.put("img", this.img);
        }
        if (!TextUtils.isEmpty(this.img_thumbnail)) {
            jsonObject.put("img_thumbnail", this.img_thumbnail);
        }
        jsonObject.put("pic_index", this.pic_index);
        return jsonObject;
    }

    public static String getArrayStr(List<ShowPic> list) {
        // Returns null for a null or empty list, and also when no element could be serialised. It
        // never returns the text "[]".
        if (list != null && list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (ShowPic s : list) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = s.toJson();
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

    public static List<ShowPic> getList(String str) {
        // Returns null for empty input or for text that does not parse as a JSON array.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                return getList(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static List<ShowPic> getList(JSONArray jsonArray) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            // An empty array gives null rather than an empty list. getJSONObject throws on an
            // element that is not an object, so such elements are logged and dropped. A non-empty
            // array made only of such elements therefore yields an empty list.
            if (length != 0) {
                List<ShowPic> list = new ArrayList<>();
                JSONObject jsonObject;
                for (int i = 0; i < length; i++) {
                    jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        list.add(new ShowPic(jsonObject));
                    }
                }
                return list;
            }
        }
        return null;
    }
}
