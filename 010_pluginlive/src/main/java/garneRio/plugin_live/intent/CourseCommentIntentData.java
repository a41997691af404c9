/*
 * Carries the course ids, course type, teacher id and star rating for a course comment as public
 * fields on an EduYunIntentData subclass.
 */
package garneRio.plugin_live.intent;

import com.support.util.EduYunIntentData;

public class CourseCommentIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -8627890873554441269L;
    //课程种类编号
    public int course_id;
    //课程小专区
    public int course_summary_id;
    //课程类型
    public int course_type;
    //1对1点评时，老师id
    public long teacher_id;
    //1对1点评时，滚动课程内容id
    public int to1_course_id;
    //点评星级
    public float comment_rate;
}
