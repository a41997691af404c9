/*
 * Parses one manual attendance record from a JSON object. Missing keys give 0 for the id and both
 * times, and an empty string for the names.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import org.json.JSONObject;

/**
 * 一条手动考勤记录（21/33 列表项）
 */
public class AttendanceManualMyBean {
    public int id;//考勤记录id
    public String manual_attendance_name;//考勤名称
    public String creator_name;//发布人
    public long create_time;//考勤时间
    public long check_attendance_time;//提交时间

    public AttendanceManualMyBean(JSONObject obj) {
        id = obj.optInt("id");
        manual_attendance_name = obj.optString("manual_attendance_name");
        creator_name = obj.optString("creator_name");
        create_time = obj.optLong("create_time");
        check_attendance_time = obj.optLong("check_attendance_time");
    }
}
