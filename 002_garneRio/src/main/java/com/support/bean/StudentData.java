/*
 * Carries a child's profile (names, parent identity, images, gender and birth date) between
 * Android components as a Parcelable. The Parcel constructor reads back exactly the sequence
 * writeToParcel writes: parent and child ids as longs, six strings, gender as an int, then the
 * birth date as epoch milliseconds.
 */
package com.support.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StudentData implements Parcelable {
    /**
     * 小孩名称
     */
    public String child_name;
    /**
     * 昵称
     */
    public String nick_name;
    /**
     * 备注名
     */
    public String remark_name;
    /**
     * 头像
     */
    public String img;
    /**
     * 小图
     */
    public String img_thumbnail;
    /**
     * CHILD ID
     */
    public long uid_child;
    /**
     * 家长ID
     */
    public long uid_parent;
    /**
     * 家长姓名
     */
    public String parent_name;
    /**
     * 性别
     */
    public int gender;
    public Date birth;

    public StudentData() {
    }

    StudentData(Parcel in) {
        uid_parent = in.readLong();
        uid_child = in.readLong();
        nick_name = in.readString();
        child_name=in.readString();
        remark_name = in.readString();
        parent_name = in.readString();
        img = in.readString();
        img_thumbnail = in.readString();
        gender = in.readInt();
        // A stored 0 means no birth date, so birth stays null. A Date at exactly 0 ms therefore
        // also comes back as null.
        long d = in.readLong();
        if (d != 0) {
            birth = new Date(d);
        }
    }

    public static final Creator<StudentData> CREATOR = new Creator<StudentData>() {
        @Override
        public StudentData createFromParcel(Parcel in) {
            return new StudentData(in);
        }

        @Override
        public StudentData[] newArray(int size) {
            return new StudentData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid_parent);
        dest.writeLong(uid_child);
        dest.writeString(nick_name);
        dest.writeString(child_name);
        dest.writeString(remark_name);
        dest.writeString(parent_name);
        dest.writeString(img);
        dest.writeString(img_thumbnail);
        dest.writeInt(gender);
        // A null birth is written as 0 so that this slot always holds one long and any later reads
        // stay aligned.
        if (birth != null) {
            dest.writeLong(birth.getTime());
        } else {
            dest.writeLong(0);
        }
    }
}
