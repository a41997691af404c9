/*
 * Parses one class check row of the class statistics list. Its id is what
 * ClassCheckDetailEntiy.getClassCheckDetail sends to fetch the detail. The "date" string is turned
 * into mDate by MyDateUtils.parseDate, and the class is Serializable so a row can be passed in an
 * intent.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 班级统计列表里的一次课堂考勤（教室、课程、老师、时段与日期）
 */
public class ClassCheckHomepageEntity implements Serializable {
    public long id;
    public String classroom_name;
    public String subject_name;
    public String teacher_name;
    public String att_name;
    public Date mDate;

    public ClassCheckHomepageEntity(JSONObject object) {
        id = object.optLong("id");
        classroom_name = object.optString("classroom_name");
        subject_name = object.optString("subject_name");
        teacher_name = object.optString("teacher_name");
        att_name = object.optString("att_name");
        mDate = MyDateUtils.parseDate(object.optString("date"));
    }
}
