/*
 * Tracks a GrowthData post that is being published, along with its local pictures, send state and
 * the prepared request body. toJSON and the JSON constructor round-trip all of these fields. After
 * the pictures are uploaded and each PicEntity has its uploadUrl, getSendJson merges the picture
 * URLs and their count into sendObject. client_sign, from makeClientSign, tells pending entries
 * apart.
 */
package garneRio.EduYunClient.support.bean.growth;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthData_p {
    /**
     * The states run from SEND_NON through picture upload and content send to SEND_SUCCESS. Only
     * the JSON constructor's default, SEND_NON, is applied in this class.
     */
    public static final int SEND_NON = 1;//无状态
    public static final int SEND_PIC_ING = 2;//发送图片中
    public static final int SEND_PIC_FAIL = 3;//图片发送失败
    public static final int SEND_CONTEN_ING = 4;//内容发送中
    public static final int SEND_CONTEN_FAIL = 5;//内容发送失败
    public static final int SEND_SUCCESS = 6;//发送成功
    public static final int SEND_DELETE = 7;//删除失败的记录

    /**
     * Produced by makeClientSign as a negative number.
     */
    public int client_sign;//唯一标识码
    public int state = SEND_NON;//状态
    public long uid;//用户id
    public GrowthData growthData;//保存的内容
    public List<PicEntity> pics;//图片列表
    public JSONObject sendObject;//图片上传后再拼接这些 就可以发送网络了


    public GrowthData_p() {
    }

    /**
     * A missing state falls back to SEND_NON. Non-object entries in pics are skipped, and an empty
     * pics array leaves the list null.
     */
    public GrowthData_p(JSONObject json) {
        this.client_sign = json.optInt("client_sign");
        this.state = json.optInt("state",SEND_NON);
        this.uid = json.optLong("uid");
        if (!json.isNull("growthData")) {
            this.growthData = new GrowthData(json.optJSONObject("growthData"));
        }
        JSONArray array = json.optJSONArray("pics");
        if (array != null) {
            int size = array.length();
            if (size > 0) {
                pics = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject j = array.optJSONObject(i);
                    if (j != null) {
                        pics.add(new PicEntity(j));
                    }
                }
            }
        }
        if (!json.isNull("sendObject"))
            this.sendObject = json.optJSONObject("sendObject");
    }

    /**
     * 创建唯一标识码
     */
    public static int makeClientSign() {
        // Uses whole seconds, negated: 1000000123 ms becomes 1000000 and then -1000000. Two calls
        // within the same second return the same value.
        long t = System.currentTimeMillis() / 1000;
        int s = (int) t;
        return -s;//取负值
    }


    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("client_sign", client_sign);
        json.put("state", state);
        json.put("uid", uid);
        if (growthData != null) {
            json.put("growthData", growthData.toJSON());
        }
        if (pics != null && !pics.isEmpty()) {
            JSONArray array = new JSONArray();
            for (PicEntity p : pics) {
                array.put(p.toJSON());
            }
            json.put("pics", array);
        }
        if (sendObject != null) {
            json.put("sendObject", sendObject);
        }
        return json;
    }

    /**
     * 内容上传成功后获取发送给后台的json
     *
     * @throws JSONException
     */
    public JSONObject getSendJson() throws JSONException {
        // Returns null if no sendObject was prepared. Otherwise it changes sendObject in place,
        // and calling it again overwrites view_count and pic. Two pictures give pic
        // [{pic_url:u0,pic_index:0},{pic_url:u1,pic_index:1}] with view_count 2. A picture whose
        // uploadUrl is still null gets no pic_url key, because JSONObject.put with a null value
        // removes the key.
        if (sendObject == null) {
            return null;
        }
        JSONArray pic_json_array = new JSONArray();
        if (pics != null && !pics.isEmpty()) {
            int picCount = pics.size();
            for (int i = 0; i < picCount; i++) {
                JSONObject object = new JSONObject();
                object.put("pic_url", pics.get(i).uploadUrl);
                object.put("pic_index", i);
                pic_json_array.put(object);
            }
            sendObject.put("view_count", picCount);
        } else {
            sendObject.put("view_count", 0);
        }
        sendObject.put("pic", pic_json_array);
        return sendObject;
    }

    public static class PicEntity {
        public String localpath;//图片本地路径
        public String uploadUrl;//上传后的路径
        public int rotate;//图片旋转角度
        public int compressType;//使用的压缩算法

        public PicEntity() {
        }

        /**
         * uploadUrl stays null when the key is missing or null, which getSendJson then reflects.
         */
        PicEntity(JSONObject json) {
            this.localpath = json.optString("localpath");
            if (!json.isNull("uploadUrl"))
                this.uploadUrl = json.optString("uploadUrl");
            this.rotate = json.optInt("rotate");
            this.compressType = json.optInt("compressType");
        }

        /**
         * uploadUrl is written only when it is non-empty, so a picture not yet uploaded reloads
         * with a null uploadUrl.
         */
        JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("localpath", localpath);
            if (!TextUtils.isEmpty(uploadUrl))
                json.put("uploadUrl", uploadUrl);
            json.put("rotate", rotate);
            json.put("compressType", compressType);
            return json;
        }
    }
}
