/*
 * Serializable filter that is passed to the selection screen and returned from it. mDate defaults
 * to the moment the object is created.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.intent;

import java.io.Serializable;
import java.util.Date;

/**
 * 手动考勤统计的查询条件
 */
public class AttendanceManualStatisticsIntentData implements Serializable {
    public Date mDate = new Date();
    public int attTypeId;//考勤类型，0 为全部
    public String attTypeName;
    public int target;//2 班级，3 宿舍
    public int class_id;
    public String class_name;
    public int room_id;
    public String room_name;
}
