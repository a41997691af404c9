package garneRio.plugin_live.entity;

import java.io.Serializable;

/**
 * Serializable record for one section of a course, filled field by field from JSON by the two
 * parsers in CourseEntity. When a key is missing, those parsers leave ints at 0 and strings empty.
 * Only parseJsonObject also fills the fields from course_name through change_status; parseJson
 * leaves them at Java defaults (null, 0, 0.0). Both parsers keep sections in JSON array order.
 * undo_course and change_status each use 0 for normal playback.
 */
public class CourseSectionEntity implements Serializable {
    /**
     * 总课ID
     */
    public int course_id;
    /**
     * 章节ID
     */
    public int course_summary_id;
    /**
     * 章节排序
     */
    public int lesson_order;
    /**
     * 章节标题
     */
    public String lesson_title;
    /**
     * 章节类型：0新直播课，2一对一，c直播课 f 伪直播课
     */
    public int lesson_type;
    /**
     * 任课老师ID
     */
    public int teacher_id;
    /**
     * 单课价格
     */
    public float price;
    /**
     * 单课折扣价
     */
    public float disprice;
    /**
     * 折扣原因
     */
    public String disreason;
    /**
     * 开课时间
     */
    public String begintime;
    /**
     * 结课时间
     */
    public String endtime;
    /**
     * 调数改动：0未被调数，1已被调数
     */
    public int timechanged;
    /**
     * 课的状态：0未开始；1直播中；2已结束
     */
    public int live_status;
    /**
     * 课程是否完成：1未开始，2进行中，3已完成
     */
    public int over_status;
    /**
     * 课程创建时间
     */
    public String createtime;
    /**
     * 课程是否有效：1有效，-1无效
     */
    public int isdel;
    /**
     * 直播课类型：0新直播课,2一对一,c直播课 f 伪直播课
     */
    public int coursetype;
    /**
     * 是否购买单节课或单节选修课：0:未购买，1:已购买
     */
    public int bought;
    /**
     * 日程列表新增字段 LiveId---课程直播Id
     */
    public int live_id;
    /**
     * 日程列表新增字段 UId---老师uid
     */
    public long uid;

    public String course_name;

    public String teacher_img;

    public String teacher_img_thumbnail;

    public int member_count;
    public int time_span;
    public int live_type;
    public double rate;
    public String teacher_name;
    public String grade_name;
    public int undo_course; //0:正常播放 1:课程整改
    public int change_status; //0:正常播放 1:.课程变更
}
