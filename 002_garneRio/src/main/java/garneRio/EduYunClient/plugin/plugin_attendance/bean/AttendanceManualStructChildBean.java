/*
 * Represents one node of the school structure, with an id, a name and an optional parent node, so
 * a class can point to its grade or a dorm to its building. writeToParcel writes the parent
 * recursively with writeParcelable and the Parcel constructor reads it back with this class's
 * loader. A null parent is written and read as null, which ends the chain at a top node. The field
 * order must match in both methods.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 学校结构中的一项：班级（上级为年级）或宿舍（上级为宿舍楼）
 */
public class AttendanceManualStructChildBean implements Parcelable {
    public int s_id;
    public String name;
    public AttendanceManualStructChildBean parent;

    /**
     * The parent is not parsed from obj; the caller supplies it and passes null for a top-level
     * node.
     */
    public AttendanceManualStructChildBean(JSONObject obj, AttendanceManualStructChildBean parent) {
        s_id = obj.optInt("s_id");
        name = obj.optString("name");
        this.parent = parent;
    }

    private AttendanceManualStructChildBean(Parcel in) {
        s_id = in.readInt();
        name = in.readString();
        parent = in.readParcelable(AttendanceManualStructChildBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(s_id);
        dest.writeString(name);
        dest.writeParcelable(parent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttendanceManualStructChildBean> CREATOR = new Creator<AttendanceManualStructChildBean>() {
        @Override
        public AttendanceManualStructChildBean createFromParcel(Parcel in) {
            return new AttendanceManualStructChildBean(in);
        }

        @Override
        public AttendanceManualStructChildBean[] newArray(int size) {
            return new AttendanceManualStructChildBean[size];
        }
    };
}
