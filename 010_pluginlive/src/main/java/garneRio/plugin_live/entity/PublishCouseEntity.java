/*
 * Collects what a teacher chooses while publishing a live course: subject, stage and grade
 * selections, course type and texts, price settings and per-lesson summaries.
 */
package garneRio.plugin_live.entity;

import com.support.db.dbdata.live.grade.GradeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 发布直播课程实体
 */
public class PublishCouseEntity implements Serializable {
    public int teacher_id;
    public int grade_id;
    public int phase_id;
    public int subject_id;
    public String phase_name;//第一次选择的阶段名
    public String subject_name;//选择的学科名

    public List<GradeEntity> gradeEntities;//第一次选择的年级名

    public int courseType;    //1   1对n、2 1对1或1对n；
    public String goal;
    public String course_name;
    public String course_des;
    public double price;
    public double disprice;
    public int disstatus;//能否用积分抵扣 0:不能 1:能

    public List<CourseSummary> courseHours;

    public PublishCouseEntity() {}

    /**
     * Copies only the ids, phase and subject names, grades and courseType; goal, course texts,
     * prices, disstatus and courseHours start at defaults. The grade list is a new list holding
     * the same GradeEntity objects.
     */
    public PublishCouseEntity(PublishCouseEntity publishCouseEntity) {
        teacher_id = publishCouseEntity.teacher_id;
        grade_id = publishCouseEntity.grade_id;
        phase_id = publishCouseEntity.phase_id;
        subject_id = publishCouseEntity.subject_id;

        phase_name = publishCouseEntity.phase_name;
        subject_name = publishCouseEntity.subject_name;

        courseType = publishCouseEntity.courseType;
        if (publishCouseEntity.gradeEntities != null) {
            gradeEntities = new ArrayList<>();
            gradeEntities.addAll(publishCouseEntity.gradeEntities);
        }
    }

    /**
     * Joins grade ids with commas, for example grades 3 and 5 give "3,5"; deleteCharAt drops the
     * trailing comma, and a null or empty list gives an empty string.
     */
    public String getGradeIds() {
        StringBuilder str = new StringBuilder();
        if (gradeEntities != null && gradeEntities.size() > 0) {
            for (GradeEntity g : gradeEntities) {
                str.append(g.grade_id).append(',');
            }
            str.deleteCharAt(str.length() - 1);
        }
        return str.toString();
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PublishCouseEntity to be
     * created.
     */
    public class CourseSummary implements Serializable{
        public int lesson_type;//0普通课时，1试听课
        public String lesson_title;
        public String begintime;
        public String endtime;
        public String order;
    }
}
