/*
 * Holds the attendances, classes and rooms picked for an attendance query, along with a date, and
 * turns each selection into either a comma-joined id string or a list of ids. The copy constructor
 * gives the new object its own list containers, so adding to or removing from one object's lists
 * leaves the other's unchanged. The elements and the Date are still shared.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceBean;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.roomBean;
import com.support.db.dbdata.schooldata.t_class;

public class AttendanceSelectIntentData extends AttendanceBaseIntentData {

    public List<AttendanceBean> attendances;
    public List<t_class> classes;
    public List<roomBean> rooms;
    public Date mDate;

    public AttendanceSelectIntentData(int type) {
        super(type);
    }

    public AttendanceSelectIntentData(AttendanceSelectIntentData data) {
        super(data);
        mDate = data.mDate;
        // A null or empty source list leaves the field null rather than empty, so every getter
        // below checks for null before reading.
        if (data.attendances != null && data.attendances.size() > 0)
            attendances = new ArrayList<>(data.attendances);
        if (data.classes != null && data.classes.size() > 0)
            classes = new ArrayList<>(data.classes);
        // Rooms are copied only when getAttendanceType() is not 1; otherwise rooms stays null and
        // getRoomIds returns an empty string.
        if (getAttendanceType() != 1) {
            if (data.rooms != null && data.rooms.size() > 0)
                rooms = new ArrayList<>(data.rooms);
        }
    }

    /**
     * Joins attendance ids with commas. For example, ids 5, 8 and 12 give "5,8,12", and a null or
     * empty list gives "".
     */
    public String getAttendanceIds() {
        StringBuilder builder = new StringBuilder();
        if (attendances != null && attendances.size() > 0) {
            for (AttendanceBean bean : attendances) {
                builder.append(bean.id).append(',');
            }
            // Drops the comma after the last id. The size check above guarantees the builder is
            // not empty here.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Returns a fresh list on each call, empty when there are no attendances and never null.
     */
    public ArrayList<Integer> getAttendanceIdList() {
        ArrayList<Integer> result = new ArrayList<>();
        if (attendances != null && attendances.size() > 0) {
            for (AttendanceBean bean : attendances) {
                result.add(bean.id);
            }
        }
        return result;
    }

    /**
     * Same joining as getAttendanceIds, but over class_id. For example, classes 3 and 7 give
     * "3,7".
     */
    public String getClassIds() {
        StringBuilder builder = new StringBuilder();
        if (classes != null && classes.size() > 0) {
            for (t_class bean : classes) {
                builder.append(bean.class_id).append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public ArrayList<Integer> getClassIdList() {
        ArrayList<Integer> result = new ArrayList<>();
        if (classes != null && classes.size() > 0) {
            for (t_class bean : classes) {
                result.add(bean.class_id);
            }
        }
        return result;
    }

    /**
     * Same joining over room_id; returns "" whenever the copy constructor skipped rooms.
     */
    public String getRoomIds() {
        StringBuilder builder = new StringBuilder();
        if (rooms != null && rooms.size() > 0) {
            for (roomBean bean : rooms) {
                builder.append(bean.room_id).append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public ArrayList<Integer> getRoomIdList() {
        ArrayList<Integer> result = new ArrayList<>();
        if (rooms != null && rooms.size() > 0) {
            for (roomBean bean : rooms) {
                result.add(bean.room_id);
            }
        }
        return result;
    }
}
