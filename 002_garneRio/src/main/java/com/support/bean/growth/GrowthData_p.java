/*
 * Wraps a GrowthData for sending, together with the local pictures to upload, the sending user id,
 * a client-side sign, a progress state and the request body in sendObject. toJSON and the JSON
 * constructor store the whole wrapper and its PicEntity list, and getSendJson fills sendObject
 * with the uploaded picture URLs just before the post goes out.
 */
package com.support.bean.growth;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthData_p {

    public int client_sign;
    /**
     * Starts at SEND_NON and, as the constants below describe, moves through picture upload and
     * content sending to success, failure or deletion.
     */
    public int state = SEND_NON;
    public long uid;
    public GrowthData growthData;
    public List<PicEntity> pics;
    public JSONObject sendObject;

    /** 没有发送 */
    public static final int SEND_NON = 1;
    /** 正在上传图片 */
    public static final int SEND_PIC_ING = 2;
    /** 图片上传失败 */
    public static final int SEND_PIC_FAIL = 3;
    /** 正在发送内容 */
    public static final int SEND_CONTEN_ING = 4;
    /** 内容发送失败 */
    public static final int SEND_CONTEN_FAIL = 5;
    /** 发送成功 */
    public static final int SEND_SUCCESS = 6;
    public static final int SEND_DELETE = 7;//被删除

    public GrowthData_p() {

    }

    /**
     * A missing state key falls back to SEND_NON; pic entries that are not objects are skipped,
     * and an empty pics array leaves pics null.
     */
    public GrowthData_p(JSONObject obj) {
        client_sign = obj.optInt("client_sign");
        state = obj.optInt("state", SEND_NON);
        uid = obj.optLong("uid");
        if (!obj.isNull("growthData")) {
            growthData = new GrowthData(
                    obj.optJSONObject("growthData")
            );
        }

        JSONArray pictrues = obj.optJSONArray("pics");
        if (pictrues != null) {
            int size = pictrues.length();
            if (size > 0) {
                pics = new ArrayList<PicEntity>();
                JSONObject js;
                for (int i = 0; i < size; i++) {
                    js = pictrues.optJSONObject(i);
                    if (js != null) {
                        pics.add(new PicEntity(js));
                    }
                }
            }
        }
        if (!obj.isNull("sendObject")) {
            sendObject = obj.optJSONObject("sendObject");
        }
    }


    /**
     * Negative seconds since the epoch, e.g. 1,234,567 ms gives 1234 s and a sign of -1234.
     */
    public static int makeClientSign() {
        return 0 - (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * JSONException propagates to the caller, and a null growthData.toJSON() result is put as it
     * is.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("client_sign", client_sign);
        object.put("state", state);
        object.put("uid", uid);
        if (growthData != null)
            object.put("growthData", growthData.toJSON());
        if (pics != null && !pics.isEmpty()) {
            JSONArray pictrues = new JSONArray();
            for (PicEntity entity : pics) {
                pictrues.put(entity.toJSON());
            }
            object.put("pics", pictrues);
        }
        if(sendObject != null)
            object.put("sendObject",sendObject);
        return object;
    }

    /**
     * Changes sendObject in place and returns that same object. Two pictures give view_count 2 and
     * pic [{pic_url, pic_index 0}, {pic_url, pic_index 1}], where each pic_url comes from
     * uploadUrl. No pictures give view_count 0 and an empty pic array. Repeated calls overwrite
     * both keys.
     */
    public JSONObject getSendJson() throws JSONException {
        if(sendObject == null)
            return null;
        JSONArray pictrues = new JSONArray();
        if(pics != null && !pics.isEmpty()){
            final int size=pics.size();
            for (int i=0;i<size;i++) {
                JSONObject object=new JSONObject();
                object.put("pic_url", pics.get(i).uploadUrl);
                object.put("pic_index", i);
                pictrues.put(object);
            }
            sendObject.put("view_count", size);
        }else{
            sendObject.put("view_count", 0);
        }
        sendObject.put("pic", pictrues);
        return sendObject;
    }

    public static class PicEntity {
        public String localpath;
        public int compressType;
        public String uploadUrl;
        public int rotate;

        public PicEntity(){}

        PicEntity(JSONObject object) {
            super();
            // optString gives an empty string when localpath is missing, while uploadUrl stays
            // null unless the key holds a value.
            this.localpath = object.optString("localpath");
            if (!object.isNull("uploadUrl"))
                uploadUrl = object.optString("uploadUrl");
            this.rotate = object.optInt("rotate");
            this.compressType = object.optInt("compressType");
        }

        JSONObject toJSON() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("localpath", localpath);
            // An empty uploadUrl is left out, so it reads back as null.
            if (!TextUtils.isEmpty(uploadUrl))
                object.put("uploadUrl", uploadUrl);
            object.put("rotate", rotate);
            object.put("compressType", compressType);
            return object;

        }
    }
}
