/*
 * Holds one manual attendance type parsed from JSON, with an id, a name and a target code, and is
 * Parcelable so it can be passed between screens. The private Parcel constructor reads int,
 * string, int in the order writeToParcel writes them, so changing one requires changing the other.
 * Missing JSON keys give 0 for the numbers and an empty name.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 手动考勤类型（考勤时段），target 2 班级考勤，3 宿舍考勤
 */
public class AttendanceManualBean implements Parcelable {
    public int id;
    public String name;
    public int target;

    public AttendanceManualBean(JSONObject obj) {
        id = obj.optInt("id");
        name = obj.optString("name");
        target = obj.optInt("target");
    }

    private AttendanceManualBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        target = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(target);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttendanceManualBean> CREATOR = new Creator<AttendanceManualBean>() {
        @Override
        public AttendanceManualBean createFromParcel(Parcel in) {
            return new AttendanceManualBean(in);
        }

        @Override
        public AttendanceManualBean[] newArray(int size) {
            return new AttendanceManualBean[size];
        }
    };
}
