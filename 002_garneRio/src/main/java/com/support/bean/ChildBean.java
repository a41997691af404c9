/*
 * Child profile record mapped to the ChildBean table and keyed by uid_child. It can be built from
 * a server JSON object, copied from another instance, or passed between Android components as a
 * Parcelable. Birth is held as epoch milliseconds, and getBirth and setBirth convert it to and
 * from Date.
 */
package com.support.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@db_table(name = "ChildBean")
public class ChildBean implements Parcelable {

    @db_primarykey
    @db_column(name = "uid_child")
    public long uid_child = 0;
    @db_column(name = "gender")
    public int gender = 2;
    @db_column(name = "real_name")
    public String real_name;
    @db_column(name = "birth")
    public long birth;

    @db_column(name = "is_in_class")
    public int is_in_class = 0;
    @db_column(name = "nick_name")
    public String nick_name;
    @db_column(name = "img")
    public String img;
    @db_column(name = "img_thumbnail")
    public String img_thumbnail;
    @db_column(name = "address")
    public String address;

    /**
     * Selection flag with no column annotation; the copy constructor and the Parcel methods leave
     * it out, so copies and unparcelled objects start with false.
     */
    public boolean bChosed = false;
    public ChildBean(){}
    /**
     * Copies every annotated field from b, which must not be null.
     */
    public ChildBean(ChildBean b) {
        uid_child = b.uid_child;
        gender = b.gender;
        real_name = b.real_name;
        birth = b.birth;

        is_in_class = b.is_in_class;
        nick_name = b.nick_name;
        img = b.img;
        img_thumbnail = b.img_thumbnail;
        address = b.address;
    }
    /**
     * A null jsonObject leaves the defaults in place. Numbers fall back to 0 when keys are absent.
     * real_name and img_thumbnail become empty strings when absent or JSON null, while nick_name,
     * img and address stay null.
     */
    public ChildBean(JSONObject jsonObject, SimpleDateFormat sp) {
        if (jsonObject != null) {
            uid_child = jsonObject.optLong("uid_child");
            gender = jsonObject.optInt("gender");

            if (!jsonObject.isNull("real_name"))
                real_name = jsonObject.optString("real_name");
            else
                real_name = "";

            // birth arrives as an integer, is turned into text and is parsed with the caller's
            // format; with a yyyyMMdd pattern, 20150301 becomes midnight on 1 March 2015. A parse
            // failure, or a null format, sets birth to 0.
            int date = jsonObject.optInt("birth");
            try{
                Date d = sp.parse("" + date);
                birth = d.getTime();
            }catch (Exception e){
                birth = 0;
            }
            is_in_class = jsonObject.optInt("is_in_class");
            if (!jsonObject.isNull("nick_name"))
                nick_name = jsonObject.optString("nick_name");
            if (!jsonObject.isNull("img"))
                img = jsonObject.optString("img");
            if (!jsonObject.isNull("img_thumbnail"))
                img_thumbnail = jsonObject.optString("img_thumbnail");
            else
                img_thumbnail = "";
            if (!jsonObject.isNull("address"))
                address = jsonObject.optString("address");

        }
    }
    /**
     * Any value of 0 or below, including the unset default, returns null, so instants before 1970
     * cannot be read back through this getter.
     */
    public Date getBirth() {
        return birth>0?new Date(birth):null;
    }

    /**
     * A null date leaves the stored value unchanged.
     */
    public void setBirth(Date date) {
        if(date!=null){
            birth = date.getTime();
        }

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order createFromParcel reads; changing one without the other corrupts every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(uid_child);
        parcel.writeInt(gender);
        parcel.writeString(real_name);
        parcel.writeLong(birth);
        parcel.writeInt(is_in_class);
        parcel.writeString(nick_name);
        parcel.writeString(img);
        parcel.writeString(img_thumbnail);
        parcel.writeString(address);
    }

    public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
        @Override
        public ChildBean createFromParcel(Parcel source) {
            ChildBean info = new ChildBean();
            info.uid_child = source.readLong();
            info.gender = source.readInt();
            info.real_name = source.readString();
            info.birth = source.readLong();

            info.is_in_class = source.readInt();
            info.nick_name = source.readString();
            info.img = source.readString();
            info.img_thumbnail = source.readString();
            info.address = source.readString();
            return info;
        }

        @Override
        public ChildBean[] newArray(int size) {
            return new ChildBean[size];
        }
    };
}
