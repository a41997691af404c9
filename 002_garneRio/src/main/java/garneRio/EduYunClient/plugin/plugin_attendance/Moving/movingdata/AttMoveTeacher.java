/*
 * Holds one teacher row of the course statistics, parsed from JSON and passed to the next screen
 * as a Parcelable. Its teacher uid and subject id are what AttNewMoveThredItem sends to fetch that
 * teacher's records. writeToParcel and the Parcel constructor must keep the same field order,
 * string, int, long, long, or the values are read into the wrong fields.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 课程考勤统计里一位老师的一行（人数）
 */
public class AttMoveTeacher implements Parcelable {
    public String name;
    public int count;
    public long teacher_uid;
    public long subject_id;

    public AttMoveTeacher(JSONObject object) {
        name = object.optString("name");
        count = object.optInt("count");
        teacher_uid = object.optLong("teacher_uid");
        subject_id = object.optLong("subject_id");
    }

    protected AttMoveTeacher(Parcel in) {
        name = in.readString();
        count = in.readInt();
        teacher_uid = in.readLong();
        subject_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeLong(teacher_uid);
        dest.writeLong(subject_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttMoveTeacher> CREATOR = new Creator<AttMoveTeacher>() {
        @Override
        public AttMoveTeacher createFromParcel(Parcel in) {
            return new AttMoveTeacher(in);
        }

        @Override
        public AttMoveTeacher[] newArray(int size) {
            return new AttMoveTeacher[size];
        }
    };
}
