/*
 * Holds one filter choice, an id and a display name, that can move between screens as a Parcelable
 * or through Java serialization. The Parcel constructor must read the fields in the order
 * writeToParcel writes them, the long first and then the string; changing one side means changing
 * the other.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 课程考勤筛选的一项（班级/课程或老师：id、名称）
 */
public class AttMoveGetEnum implements Parcelable, Serializable {
    public long id;
    public String name;

    public AttMoveGetEnum(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected AttMoveGetEnum(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttMoveGetEnum> CREATOR = new Creator<AttMoveGetEnum>() {
        @Override
        public AttMoveGetEnum createFromParcel(Parcel in) {
            return new AttMoveGetEnum(in);
        }

        @Override
        public AttMoveGetEnum[] newArray(int size) {
            return new AttMoveGetEnum[size];
        }
    };
}
