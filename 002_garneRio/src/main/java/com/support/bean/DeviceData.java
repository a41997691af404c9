/*
 * Device record mapped to the DeviceData table with imei as primary key, built either from a
 * server JSON item or from a Parcel. The JSON constructor reads type from the product_type_id key.
 * The Parcel constructor and writeToParcel must keep one shared field order.
 */
package com.support.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import org.json.JSONObject;

@db_table(name = "DeviceData")
public class DeviceData implements Parcelable {
    /**
     * Values for the type field; the numbering skips 7.
     */
    public static class DeviceType{
        public static final int DEVICE_G_T7 = 1;
        public static final int DEVICE_N_WATCH = 2;
        public static final int DEVICE_G_WATCH = 3;
        public static final int DEVICE_C_SHOES = 4;
        public static final int DEVICE_G_SHOES = 5;
        public static final int DEVICE_C_T7 = 6;
        public static final int DEVICE_C_WATCH = 8;
    }
    /**
     * String primary key; the JSON constructor leaves it null when the item has no imei.
     */
    @db_primarykey
    @db_column(name = "imei")
    public String imei;  // Id
    @db_column(name = "tel")
    public String tel;
    @db_column(name = "terminal_name")
    public String terminal_name;
    @db_column(name = "type")
    public int type; // 设备类型，见 DeviceType
    @db_column(name = "bat")
    public int bat;
    @db_column(name = "bind_child_uid")
    public long bind_child_uid;
    @db_column(name = "bind_child_name")
    public String bind_child_name;
    @db_column(name = "img")
    public String img;
    @db_column(name = "img_thumbnail")
    public String img_thumbnail;
    @db_column(name = "main_user")
    public int main_user;
    @db_column(name = "status")
    public int status;
    @db_column(name = "lock_reason")
    public String lock_reason;
    @db_column(name = "rest_hfl_time")
    public int rest_hfl_time;
    @db_column(name = "standard_hfl_time_lenth")
    public int standard_hfl_time_lenth;
    @db_column(name = "is_hfl_button_on")
    public int is_hfl_button_on;

    public DeviceData() {

    }

    /**
     * jsonItem must not be null. Integer and long fields fall back to 0 when keys are absent.
     * String fields are set only when the key holds a non-null value, so otherwise they stay null.
     */
    public DeviceData(JSONObject jsonItem) {
        type = jsonItem.optInt("product_type_id");
        bat = jsonItem.optInt("bat");
        if (!jsonItem.isNull("imei"))
            imei = jsonItem.optString("imei");
        if (!jsonItem.isNull("terminal_name"))
            terminal_name = jsonItem.optString("terminal_name");
        if (!jsonItem.isNull("tel"))
            tel = jsonItem.optString("tel");

        bind_child_uid = jsonItem.optLong("bind_child_uid");
        if (!jsonItem.isNull("bind_child_name"))
            bind_child_name = jsonItem.optString("bind_child_name");
        if (!jsonItem.isNull("img"))
            img = jsonItem.optString("img");
        if (!jsonItem.isNull("img_thumbnail"))
            img_thumbnail = jsonItem.optString("img_thumbnail");
        main_user = jsonItem.optInt("main_user");
        status = jsonItem.optInt("status");
        if (!jsonItem.isNull("lock_reason"))
            lock_reason = jsonItem.optString("lock_reason");

        rest_hfl_time = jsonItem.optInt("rest_hfl_time");
        standard_hfl_time_lenth = jsonItem.optInt("standard_hfl_time_lenth");
        is_hfl_button_on = jsonItem.optInt("is_hfl_button_on");
    }

    /**
     * Package-private, so only CREATOR and other classes in this package build objects this way;
     * reads the fifteen fields in exactly the order writeToParcel writes them.
     */
    DeviceData(Parcel in) {
        imei = in.readString();
        tel = in.readString();
        terminal_name = in.readString();
        type = in.readInt();
        bat = in.readInt();
        bind_child_uid = in.readLong();
        bind_child_name = in.readString();
        img = in.readString();
        img_thumbnail = in.readString();
        main_user = in.readInt();
        status = in.readInt();
        lock_reason = in.readString();
        rest_hfl_time = in.readInt();
        standard_hfl_time_lenth = in.readInt();
        is_hfl_button_on = in.readInt();
    }
    /**
     * Field order here is the contract with DeviceData(Parcel). A new field must go at the same
     * position in both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(tel);
        dest.writeString(terminal_name);
        dest.writeInt(type);
        dest.writeInt(bat);
        dest.writeLong(bind_child_uid);
        dest.writeString(bind_child_name);
        dest.writeString(img);
        dest.writeString(img_thumbnail);
        dest.writeInt(main_user);
        dest.writeInt(status);
        dest.writeString(lock_reason);
        dest.writeInt(rest_hfl_time);
        dest.writeInt(standard_hfl_time_lenth);
        dest.writeInt(is_hfl_button_on);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Routes unparcelling to the Parcel constructor, so the read order lives in one place.
     */
    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel in) {
            return new DeviceData(in);
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };

}
