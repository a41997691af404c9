/*
 * Holds a teacher's profile data as public serializable fields.
 */
package garneRio.plugin_live.entity;

import java.io.Serializable;

/**
 *
 * 老师信息
 */
public class TeacherEntity implements Serializable{
    public long uid;
    public int teacher_id; // 老师id
    public String real_name;
    public String img;
    public String img_thumbnail;
    public String begin_time; // 开班时间
    public String end_time; // 结班时间
    public double applause_rate;
    public String show_pic;
    public String show_video;
    public String self_introduction;
    public int teaching_age; // 教龄，几年经验

    @Override
    public String toString() {
        return "TeacherEntity{" +
                "real_name='" + real_name + '\'' +
                ", img='" + img + '\'' +
                ", uid=" + uid +
                ", img_thumbnail='" + img_thumbnail + '\'' +
                '}';
    }
}
