/*
 * Variant of the base page data for student and parent screens that adds nothing beyond the
 * attendance type.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

/**
 * 学生/家长考勤页的数据（考勤类型）
 */
public class AttendacneStuIntentData extends AttendanceBaseIntentData {

    public AttendacneStuIntentData(int attendanceType) {
        super(attendanceType);
    }
}
