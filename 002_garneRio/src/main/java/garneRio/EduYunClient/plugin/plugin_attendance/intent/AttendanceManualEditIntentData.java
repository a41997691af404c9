/*
 * Mutable, Serializable description of one manual attendance to create or edit. The first
 * constructor sets only the type id and name, and callers fill in the rest.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

import java.io.Serializable;

/**
 * 新建或修改一次手动考勤：考勤类型、班级（mClassId 非 0）或宿舍，修改时带 mReportId
 */
public class AttendanceManualEditIntentData implements Serializable {
    public int mAttId;
    public String mAttName;
    /**
     * Stays 0 for a new attendance; the statistics screen sets it to the report id when editing an
     * existing one.
     */
    public int mReportId;
    public int mClassId;
    public int mRoomId;
    public int is_merge;
    public String pName = "";//年级或宿舍楼
    public String cName = "";//班级或宿舍

    public AttendanceManualEditIntentData(int attId, String attName) {
        mAttId = attId;
        mAttName = attName;
    }

    /**
     * Copies every field, so subclasses such as the preview data start from the same edit
     * settings.
     */
    public AttendanceManualEditIntentData(AttendanceManualEditIntentData data) {
        this(data.mAttId, data.mAttName);
        mReportId = data.mReportId;
        mClassId = data.mClassId;
        mRoomId = data.mRoomId;
        is_merge = data.is_merge;
        pName = data.pName;
        cName = data.cName;
    }
}
