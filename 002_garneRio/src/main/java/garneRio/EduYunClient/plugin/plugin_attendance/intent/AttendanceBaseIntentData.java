/*
 * Serializable carrier for an attendance type passed between attendance screens. The type is fixed
 * at construction and can be copied from another instance.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

import java.io.Serializable;

/**
 * 考勤页之间传递的基础数据：考勤类型（1 日常，2 宿舍，4/9 课程 ...）
 */
public class AttendanceBaseIntentData implements Serializable {

    private final int attendanceType;

    public AttendanceBaseIntentData(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    /**
     * Copy constructor; passing null throws a NullPointerException when the field is read.
     */
    public AttendanceBaseIntentData(AttendanceBaseIntentData data) {
        this.attendanceType = data.attendanceType;
    }

    public int getAttendanceType() {
        return attendanceType;
    }
}
