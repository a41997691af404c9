/*
 * Parses one teacher calendar entry from JSON, keeping ids, names, course type, status, begin and
 * end dates, plus a day string derived from those dates.
 */
package garneRio.plugin_live.entity;

import android.text.TextUtils;

import com.support.util.StringFormatUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 *
 * 老师日历返回
 */
public class TeacherCourseCalendarResult {
    public int course_id; // 如果course_id>0表示是1对多课;=0表示是1对1
    public int to1_course_id;
    public int course_summary_id;
    public int to1_time_id;
    public String subject_name;
    public String phase_name;
    public String grade_name;
    public String display_name;
    public int course_type; // 0-正常课程课时, 1 - 课程报餐
    public int course_status;
    public Date begin_time; // 上课时间 课时开始时间
    public Date end_time; // 上课时间 课时时间结束时间
    public String dateStr; // 字符串日期  yyyy-MM-dd

    public TeacherCourseCalendarResult(JSONObject jsonObject) {

        course_id = jsonObject.optInt("course_id");
        to1_course_id = jsonObject.optInt("to1_course_id");
        course_summary_id = jsonObject.optInt("course_summary_id");
        to1_time_id = jsonObject.optInt("to1_time_id");

        // Names are set only when present and not JSON null, so absent names stay null.
        if (!jsonObject.isNull("subject_name"))
            subject_name = jsonObject.optString("subject_name");

        if (!jsonObject.isNull("phase_name"))
            phase_name = jsonObject.optString("phase_name");

        if (!jsonObject.isNull("grade_name"))
            grade_name = jsonObject.optString("grade_name");

        if (!jsonObject.isNull("display_name"))
            display_name = jsonObject.optString("display_name");

        course_type = jsonObject.optInt("course_type");
        course_status = jsonObject.optInt("course_status");

        // dateStr comes from begin_time whenever that key exists; the end_time block below fills
        // it only if it is still null or empty.
        if (!jsonObject.isNull("begin_time")) {
            begin_time = StringFormatUtil.getDate(jsonObject.optString("begin_time"));
            dateStr = StringFormatUtil.getDateString(begin_time);
        }

        if (!jsonObject.isNull("end_time")) {
            end_time = StringFormatUtil.getDate(jsonObject.optString("end_time"));
            // Example: an entry with only end_time gets its day from end_time; with both keys the
            // begin_time day is kept even if the two dates fall on different days.
            if (TextUtils.isEmpty(dateStr)) { //如果begin_time为空。就用end_time的日期
                dateStr = StringFormatUtil.getDateString(end_time);
            }
        }
    }
}
