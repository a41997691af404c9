/*
 * Copies class_id, exam_subject_id and student_uid from the JSON the web page sends into public
 * fields; optInt and optLong turn a missing or non-numeric key into 0.
 */
package garneRio.EduYunClient.plugin.plugin_mark.data;

import org.json.JSONObject;

import com.support.util.EduYunIntentData;

/**
 * 网页（考试成绩）打开学生原始答题卡时带来的数据：班级、考试科目、学生。
 */
public class ActivityOriginalAnswerIntentData extends EduYunIntentData {
    public int classId;
    public int exam_subject_id;
    public long studentId;

    public ActivityOriginalAnswerIntentData(JSONObject json) {
        classId = json.optInt("class_id");
        exam_subject_id = json.optInt("exam_subject_id");
        studentId = json.optLong("student_uid");
    }
}
