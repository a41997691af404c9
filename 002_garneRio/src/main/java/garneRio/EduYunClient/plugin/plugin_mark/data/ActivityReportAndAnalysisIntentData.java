/*
 * Holds the class, exam subject and student ids the opener sets field by field for the report
 * screen.
 */
package garneRio.EduYunClient.plugin.plugin_mark.data;

import com.support.util.EduYunIntentData;

/**
 * 网页（考试成绩）打开的阅卷页面所需：班级、考试科目、学生。
 */
public class ActivityReportAndAnalysisIntentData extends EduYunIntentData {
    public int classId;
    public int exam_subject_id;
    public long studentId;
}
