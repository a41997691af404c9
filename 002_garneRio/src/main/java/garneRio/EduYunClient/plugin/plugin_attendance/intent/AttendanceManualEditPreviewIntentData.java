/*
 * Extends the edit data with the report's date, name, previous report id and four student lists,
 * one per result. The lists start empty and are filled by whoever builds the preview.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

import java.util.ArrayList;
import java.util.Date;

import garneRio.EduYunClient.plugin.plugin_attendance.manual.edit.ManualStudent;

/**
 * 手动考勤预览：编辑页的数据加上四种状态的学生名单
 */
public class AttendanceManualEditPreviewIntentData extends AttendanceManualEditIntentData {
    public int mOldReportId;
    public Date mReportDate;
    public String mReportName;
    /**
     * The lists are final and created with the object, so callers add to them instead of replacing
     * them.
     */
    public final ArrayList<ManualStudent> normal_list = new ArrayList<>();
    public final ArrayList<ManualStudent> late_list = new ArrayList<>();
    public final ArrayList<ManualStudent> leave_list = new ArrayList<>();
    public final ArrayList<ManualStudent> absent_list = new ArrayList<>();

    public AttendanceManualEditPreviewIntentData(AttendanceManualEditIntentData data) {
        super(data);
    }
}
