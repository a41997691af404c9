package garneRio.plugin_live.entity;

/**
 * Unlike most entities in this package this holder is not Serializable, so it cannot be passed
 * where a Serializable is required.
 */
public class RecordCourseEntity {
    public long uid;//teacher_uid 是老师id
    public String teacher_name;
    public String teacher_img;
    public String teacher_img_thumbnail;

    public int course_summary_id;
    public int subject_list_id;
    public int grade_list_id;
    public int phase_list_id;
    public int course_id;
    public String course_name;
    public String grade_name;
    public String subject_name;
    public int time_span;// 时长；
    public int undo_course;// 是否需要取消; 已购买的课程需要取消；0 最新视频; 1 已购买; -1需要放到最后 2 是自己的课程
    public String start_time;
    public String end_time;
    public int live_status; // 状态 0待上课 1完成上课 2正在上课 3 等待教师上课 4老师暂停 5 上课结束
    public int member_count;
    public int coursetype;
    public int bought;
    public double price;
    public int change_status;
    public double rate;
    public int is_score_course; // 是否允许用积分抵扣
    public int live_type;  // 是哪一种直播，0直播，1录播，2语音，3文字

    public int live_id;
}
