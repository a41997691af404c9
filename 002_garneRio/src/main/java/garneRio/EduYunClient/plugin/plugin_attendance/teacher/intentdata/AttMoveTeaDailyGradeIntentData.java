/*
 * Carries the date that the teacher sign-in page queries, through an Intent.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher.intentdata;

import java.io.Serializable;

/**
 * 老师到点考勤页查询的日期
 */
public class AttMoveTeaDailyGradeIntentData implements Serializable {
    public String date;
}
