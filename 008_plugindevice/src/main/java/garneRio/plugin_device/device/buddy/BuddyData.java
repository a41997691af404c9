/*
 * Holds one buddy from the device's buddy list and carries it between activities as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order. birth
 * travels as its millisecond time, with 0 standing for null.
 */
package garneRio.plugin_device.device.buddy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BuddyData implements Parcelable {
    public String friendid;//小伙伴id
    public String phone;//手机号
    public String relation;//关系
    public long uid;//用户id
    public String img;//用户头像
    public String nick_name;//昵称
    public String real_name;//姓名
    public Date birth;//出生日期
    public int gender;//性别

    public BuddyData(){}

    BuddyData(Parcel in) {
        friendid = in.readString();
        phone = in.readString();
        relation = in.readString();
        uid = in.readLong();
        img = in.readString();
        nick_name = in.readString();
        real_name = in.readString();
        long birthdata = in.readLong();
        // A null birth was written as 0, so it reads back as null; a Date at exactly time 0 also
        // reads back as null.
        if (birthdata != 0) {
            birth = new Date(birthdata);
        }
        gender = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(friendid);
        dest.writeString(phone);
        dest.writeString(relation);
        dest.writeLong(uid);
        dest.writeString(img);
        dest.writeString(nick_name);
        dest.writeString(real_name);
        // Writing 0 for null keeps the field count fixed, so the reader stays aligned.
        if (birth == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(birth.getTime());
        }
        dest.writeInt(gender);
    }

    /**
     * Android looks up this static field by name to rebuild BuddyData from a Parcel, for example
     * when it arrives as the "buddy" extra.
     */
    public static final Parcelable.Creator<BuddyData> CREATOR = new Parcelable.Creator<BuddyData>() {

        @Override
        public BuddyData createFromParcel(Parcel in) {
            return new BuddyData(in);
        }

        @Override
        public BuddyData[] newArray(int size) {
            return new BuddyData[size];
        }
    };
}
