/*
 * Carries one course entry between screens and lists as a plain data holder with getters and
 * setters. It implements Serializable so whole objects can be put into a Bundle or Intent extra
 * and read back on the other side. Nothing here checks or derives values; each accessor reads or
 * writes one field as is.
 */
package garneRio.plugin_live.ui.course.coursecenter.bean;

import java.io.Serializable;

/**
 * 教学中心的课程（25/43、25/45、25/61、25/62 的列表项）
 */
public class EduCenterDataBean implements Serializable {
    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public int is_score_course;
    /**
     * Fields are Serializable state by default; adding, removing or retyping one changes the
     * default serial version, so a copy serialized under the old shape can't be read back.
     */
    private int course_id;
    private int course_summary_id;
    private int course_type;
    private int live_id;
    private String name;
    private String subject_name;
    private String grade_name;
    private String begintime;
    private String endtime;
    private int lessontime;
    private int time_span;
    /**
     * A double, so amounts like 0.1 are not exact; round when formatting or comparing prices.
     */
    private double price;
    private int salevolume;
    private int applause_rate;
    private int recommended;
    private int over_status;
    private String createtime;
    private int live_status;
    /**
     * A long, unlike the int course and live ids, so keep its type when copying it elsewhere.
     */
    private long student_uid;
    private String student_name;
    private String img;
    private String img_thumbnail;
    private int undo_course;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCourse_summary_id() {
        return course_summary_id;
    }

    public void setCourse_summary_id(int course_summary_id) {
        this.course_summary_id = course_summary_id;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    /**
     * Several fields, live_id among them, have a setter but no getter here, so their values can't
     * be read back through this class's methods.
     */
    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getLessontime() {
        return lessontime;
    }

    public void setLessontime(int lessontime) {
        this.lessontime = lessontime;
    }

    public void setTime_span(int time_span) {
        this.time_span = time_span;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSalevolume() {
        return salevolume;
    }

    public void setSalevolume(int salevolume) {
        this.salevolume = salevolume;
    }

    public void setApplause_rate(int applause_rate) {
        this.applause_rate = applause_rate;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public void setOver_status(int over_status) {
        this.over_status = over_status;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setStudent_uid(long student_uid) {
        this.student_uid = student_uid;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_thumbnail() {
        return img_thumbnail;
    }

    public void setImg_thumbnail(String img_thumbnail) {
        this.img_thumbnail = img_thumbnail;
    }

    public int getUndo_course() {
        return undo_course;
    }

    public void setUndo_course(int undo_course) {
        this.undo_course = undo_course;
    }
}
