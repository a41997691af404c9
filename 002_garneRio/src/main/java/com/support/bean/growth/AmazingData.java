/*
 * Holds one user's id, names and image strings, and converts them three ways: from a JSON object,
 * back to JSON, and through a Parcel. JSON keys match the field names. toJSON always writes uid
 * but omits empty strings, and the JSON constructor leaves a field null when its key is absent or
 * JSON null. A JSON round trip therefore turns an empty string into null.
 */
package com.support.bean.growth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazingData implements Parcelable {

    public long uid;
    public String real_name;
    public String nick_name;
    public String img;
    public String img_thumbnail;

    public AmazingData() {
    }

    public AmazingData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // uid is read with optLong, so a missing or non-numeric value gives 0.
            uid = jsonObject.optLong("uid");
            // isNull is true both for a missing key and for a JSON null value. Either case leaves
            // the field null instead of taking a string from optString.
            if (!jsonObject.isNull("real_name")) {
                real_name = jsonObject.optString("real_name");
            }
            if (!jsonObject.isNull("nick_name")) {
                nick_name = jsonObject.optString("nick_name");
            }
            if (!jsonObject.isNull("img")) {
                img = jsonObject.optString("img");
            }
            if (!jsonObject.isNull("img_thumbnail")) {
                img_thumbnail = jsonObject.optString("img_thumbnail");
            }
        }
    }


    /**
     * For example, uid 5 with only nick_name "Li" set yields {"uid":5,"nick_name":"Li"}.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject likeJsonObj = new JSONObject();
        likeJsonObj.put("uid", uid);
        if (!TextUtils.isEmpty(real_name)) {
            likeJsonObj.put("real_name", real_name);
        }
        if (!TextUtils.isEmpty(nick_name)) {
            likeJsonObj.put("nick_name", nick_name);
        }
        if (!TextUtils.isEmpty(img)) {
            likeJsonObj.put("img", img);
        }
        if (!TextUtils.isEmpty(img_thumbnail)) {
            likeJsonObj.put("img_thumbnail", img_thumbnail);
        }

        return likeJsonObj;
    }

    /**
     * Parcel order is uid, nick_name, real_name, img, img_thumbnail, with nick_name before
     * real_name, unlike the field declarations. writeToParcel must keep this same sequence.
     */
    private AmazingData(Parcel in) {
        uid=in.readLong();
        nick_name=in.readString();
        real_name=in.readString();
        img=in.readString();
        img_thumbnail=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick_name);
        dest.writeString(real_name);
        dest.writeString(img);
        dest.writeString(img_thumbnail);
    }

    //Parcelable 时必须带的参数
    public static final Parcelable.Creator<AmazingData> CREATOR = new Parcelable.Creator<AmazingData>() {
        @Override
        public AmazingData createFromParcel(Parcel in) {
            return new AmazingData(in);
        }

        @Override
        public AmazingData[] newArray(int size) {
            return new AmazingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
