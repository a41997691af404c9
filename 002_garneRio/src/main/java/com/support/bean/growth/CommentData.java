/*
 * Holds one comment: its id and text, the commenter's id, names, remark and images, the comment
 * time, and optionally a second user (nick_name2, real_name2, uid2, remark2). It converts between
 * a JSON object, a JSONObject built by toJSON, and a Parcel. In memory and in the Parcel the time
 * is epoch milliseconds, but in JSON it is a date-time string converted by StringFormatUtil in
 * both directions. uid2 defaults to 0 and reads as 0 when absent.
 */
package com.support.bean.growth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.support.util.StringFormatUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentData implements Parcelable {
    /**
     * 评论id
     */
    public int id;
    /**
     * 评论内容
     */
    public String comment;
    /**
     * 评论用户
     */
    public long comment_uid;
    /**
     * 评论用户昵称
     */
    public String nick_name;
    /**
     * 评论用户真实姓名
     */
    public String real_name;
    /**
     * 评论时间
     */
    public long comment_time;
    /**
     * 评论用户头像
     */
    public String img;
    /**
     * 评论用户头像缩略图
     */
    public String img_thumbnail;
    /**
     * Reply nick name
     */
    public String nick_name2;
    /**
     * Reply real name
     */
    public String real_name2;
    /**
     * Reply uid
     */
    public long uid2 = 0;
    /**
     * Remark name
     */
    public String remark;
    /**
     * Reply remark name
     */
    public String remark2;

    public CommentData() {
    }

    /**
     * Reads the thirteen fields in the order writeToParcel writes them. A new field must be added
     * at the same position on both sides, or every later field is misread.
     */
    private CommentData(Parcel source) {
        id = source.readInt();
        comment = source.readString();
        comment_uid = source.readLong();
        nick_name = source.readString();
        real_name = source.readString();
        comment_time = source.readLong();
        img = source.readString();
        img_thumbnail = source.readString();
        nick_name2 = source.readString();
        real_name2 = source.readString();
        uid2 = source.readLong();
        remark = source.readString();
        remark2 = source.readString();
    }

    public CommentData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // String fields are set only when the key exists and is not JSON null, so absent text
            // stays null. Numeric ids use optLong or optInt, which give 0 for a missing or
            // non-numeric value.
            if (!jsonObject.isNull("comment")) {
                comment = jsonObject.optString("comment");
            }
            comment_uid = jsonObject.optLong("comment_uid");
            if (!jsonObject.isNull("nick_name")) {
                nick_name = jsonObject.optString("nick_name");
            }
            if (!jsonObject.isNull("real_name")) {
                real_name = jsonObject.optString("real_name");
            }
            // The time arrives as a string and is parsed by StringFormatUtil.getDate. Whenever
            // parsing yields null, comment_time becomes 0 rather than failing the whole object.
            final Date date = StringFormatUtil.getDate(jsonObject
                    .optString("comment_time"));
            comment_time = date != null ? date.getTime() : 0;

            id = jsonObject.optInt("id");

            if (!jsonObject.isNull("img")) {
                img = jsonObject.optString("img");
            }
            if (!jsonObject.isNull("img_thumbnail")) {
                img_thumbnail = jsonObject.optString("img_thumbnail");
            }
            if (!jsonObject.isNull("nick_name2")) {
                nick_name2 = jsonObject.optString("nick_name2");
            }
            if (!jsonObject.isNull("real_name2")) {
                real_name2 = jsonObject.optString("real_name2");
            }
            uid2 = jsonObject.optLong("uid2");
            if (!jsonObject.isNull("remark")) {
                remark = jsonObject.optString("remark");
            }
            if (!jsonObject.isNull("remark2")) {
                remark2 = jsonObject.optString("remark2");
            }
        }
    }

    /**
     * Uses the same keys the JSONObject constructor reads and skips empty strings. comment_uid, id
     * and uid2 are always written, even when 0.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject comJsonObj = new JSONObject();
        if (!TextUtils.isEmpty(comment)) {
            comJsonObj.put("comment", comment);
        }
        comJsonObj.put("comment_uid", comment_uid);
        if (!TextUtils.isEmpty(nick_name)) {
            comJsonObj.put("nick_name", nick_name);
        }

        if (!TextUtils.isEmpty(real_name)) {
            comJsonObj.put("real_name", real_name);
        }

        // Formats comment_time back into a date-time string. The key is added only when the
        // formatter returns non-empty text.
        String cotime = StringFormatUtil.getDateTimeString(comment_time);
        if (!TextUtils.isEmpty(cotime)) {
            comJsonObj.put("comment_time", cotime);
        }

        comJsonObj.put("id", id);

        if (!TextUtils.isEmpty(img)) {
            comJsonObj.put("img", img);
        }

        if (!TextUtils.isEmpty(img_thumbnail)) {
            comJsonObj.put("img_thumbnail", img_thumbnail);
        }

        if (!TextUtils.isEmpty(nick_name2)) {
            comJsonObj.put("nick_name2", nick_name2);
        }

        if (!TextUtils.isEmpty(real_name2)) {
            comJsonObj.put("real_name2", real_name2);
        }

        comJsonObj.put("uid2", uid2);

        if (!TextUtils.isEmpty(remark)) {
            comJsonObj.put("remark", remark);
        }

        if (!TextUtils.isEmpty(remark2)) {
            comJsonObj.put("remark2", remark2);
        }
        return comJsonObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor, with each writeInt or writeLong matching
        // a readInt or readLong at the same position.
        dest.writeInt(id);
        dest.writeString(comment);
        dest.writeLong(comment_uid);
        dest.writeString(nick_name);
        dest.writeString(real_name);
        dest.writeLong(comment_time);
        dest.writeString(img);
        dest.writeString(img_thumbnail);
        dest.writeString(nick_name2);
        dest.writeString(real_name2);
        dest.writeLong(uid2);
        dest.writeString(remark);
        dest.writeString(remark2);
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays from a Parcel. It delegates to
     * the private Parcel constructor, which is the only way to reach it from outside.
     */
    public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel source) {
            return new CommentData(source);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };

}
