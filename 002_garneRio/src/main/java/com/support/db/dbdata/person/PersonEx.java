/*
 * Parses a person's extra profile fields from a JSON object, including album thumbnails and gift
 * records, without touching the database. A null object leaves every field at its Java default, so
 * gender is then 0 instead of the JSON default of 2.
 */
package com.support.db.dbdata.person;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonEx {
    public int gender;//0：女，1：男，2：没有
    public long birth;
    public String remark;
    public List<String> albumlist;
    public int closeness_amount;// 	小孩亲密值
    public int is_home_tutor;  //是否有家庭教师服务，1是，0否。
    public int train_center_id;//	大于0时，表示关联了培训中心
    public List<Gift> gifts;//校友圈里面的兑换记录

    /**
     * Gift reads four optional string fields; a null JSON object, or a null or missing key, leaves
     * that field null.
     */
    public static class Gift {
        Gift(JSONObject object) {
            if (object != null) {
                if (!object.isNull("score")) {
                    score = object.optString("score");
                }
                if (!object.isNull("product_img")) {
                    product_img = object.optString("product_img");
                }
                if (!object.isNull("product_name")) {
                    product_name = object.optString("product_name");
                }
                if (!object.isNull("request")) {
                    request = object.optString("request");
                }
            }

        }

        public String score;
        public String product_img;
        public String product_name;
        public String request;
    }

    public PersonEx(JSONObject object) {
        if (object != null) {
            gender = object.optInt("gender", 2);

            // birth is read as a long and parsed as yyyyMMddHHmmss digits. A value of 0 or any
            // parse failure leaves birth at 0.
            long time = object.optLong("birth");
            long birthtemp = 0L;
            if (time != 0) {
                try {
                    // The digits are read in the device's default time zone, and the result is
                    // stored as epoch milliseconds.
                    birthtemp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(
                            String.valueOf(time)).getTime();
                } catch (Exception e) {
                }
            }
            birth = birthtemp;
            if (!object.isNull("remark")) {
                remark = object.optString("remark");
            }
            // albumlist is created only when album_list is an object; it is then non-null even if
            // pic_list is missing, and in that case it is empty.
            if (!object.isNull("album_list")) {
                JSONObject album_object = object.optJSONObject("album_list");
                if (album_object != null) {
                    albumlist = new ArrayList<>();
                    JSONArray img_thumbs = album_object.optJSONArray("pic_list");
                    if (img_thumbs != null) {
                        for (int i = 0; i < img_thumbs.length(); i++) {
                            String img_thumb = img_thumbs.optString(i);
                            albumlist.add(img_thumb);
                        }
                    }
                }
            }
            // A missing closeness_amount becomes 0.
            closeness_amount = object.optInt("closeness_amount");
            is_home_tutor = object.optInt("is_home_tutor",0);
            train_center_id = object.optInt("train_center_id",0);
            // gifts stays null for a missing or empty array; an element that is not an object
            // still adds a Gift with all fields null.
            JSONArray giftArray = object.optJSONArray("gifts");
            if(giftArray != null){
                int nums = giftArray.length();
                if(nums>0){
                    gifts = new ArrayList<>();
                    for (int i = 0; i < nums; i++){
                       gifts.add(new Gift(giftArray.optJSONObject(i)));
                    }
                }
            }
        }
    }
}
