/*
 * Holds one teacher summary as public serializable fields: identity, pictures, subject, grade
 * names and applause rate.
 */
package garneRio.plugin_live.entity;

import java.io.Serializable;

public class MyTeacherEntity implements Serializable{
    public int id;
    public String img;
    public String teacher_name;
    public String img_thumbnail;
    public long uid;
    public String subject_name;//返回的科目
    public int teacher_id;
    public String grade_names;//年级
    public double applause_rate;
}
