/*
 * Adds the attendance result and the id of the submitted report to a student, both read from the
 * same JSON object.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.edit;

import org.json.JSONObject;

/**
 * 已提交考勤中的学生及其结果（0 正常，1 迟到，3 请假，4 旷课）
 */
public class ManualStudentResult extends ManualStudent {
    public int attendance_result;
    public int manual_attendance_report_id;

    /**
     * super(obj) reads uid, name and img first; a missing attendance_result reads as 0, which is
     * the normal state.
     */
    public ManualStudentResult(JSONObject obj) {
        super(obj);
        attendance_result = obj.optInt("attendance_result");
        manual_attendance_report_id = obj.optInt("manual_attendance_report_id");
    }
}
