/*
 * Adds the record id and its editable remark to the base intent data. The remark screen reads the
 * remark, changes it with setRemark after a successful save, and returns the same object to its
 * caller.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata;

import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;

/**
 * 写备注页的数据：考勤类型、记录 id 与备注
 */
public class AttMovingIntentData extends AttendanceBaseIntentData {
    public long id;
    private String remark;

    public AttMovingIntentData(int attendanceType, long id, String remark) {
        super(attendanceType);
        this.id = id;
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
