/*
 * Serializable, as is the nested Table, so the whole lesson can travel as an intent extra; table
 * starts as an empty Table while class_hour stays null until set.
 */
package garneRio.EduYunClient.plugin.plugin_timetable.bean;

import java.io.Serializable;

import garneRio.EduYunClient.bean.SDEnum;

/**
 * 课表里的一节课（查看该节课的考勤时传给课程考勤页）
 */
public class MovingAttendanceData implements Serializable {
    public Table table = new Table();
    public SDEnum class_hour;

    public static class Table implements Serializable {
        public String date;
        public long study_id;
        public String show_name;
        public long teacher_uid;
        public String teacher;
        public long moving_id;
    }
}
