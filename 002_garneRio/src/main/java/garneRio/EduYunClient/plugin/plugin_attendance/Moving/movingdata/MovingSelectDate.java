/*
 * Bundles the chosen date with the picked time periods, classes or courses, and teachers used to
 * filter course attendance; it is Serializable so it can travel as an intent extra.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import garneRio.EduYunClient.bean.SDEnum;

/**
 * 课程考勤的筛选条件：日期、考勤时段、班级/课程、老师
 */
public class MovingSelectDate implements Serializable {
    public Date mDate;
    public ArrayList<SDEnum> moving_time;
    public ArrayList<AttMoveGetEnum> moving_class;
    public ArrayList<AttMoveGetEnum> moving_teacher;
}
