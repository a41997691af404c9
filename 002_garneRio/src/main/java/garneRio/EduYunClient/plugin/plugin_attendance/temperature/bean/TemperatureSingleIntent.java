/*
 * Serializable page parameters: whose records to show, school, class, teacher flag, show-all flag
 * and display name.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.temperature.bean;

import java.io.Serializable;

/**
 * 体温记录页的数据：看谁的记录（uid，家长时为 uid_select 孩子）、学校、班级
 */
public class TemperatureSingleIntent implements Serializable {
    public long uid;
    public long uid_select;
    public int school_id;
    public int class_id;
    public boolean isTeacher;
    public boolean showAll;
    public String name;
}
