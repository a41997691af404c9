/*
 * Builds one calendar entry from a JSON object by copying ids and status codes and turning the
 * begin and end time strings into dates. dateStr is derived from the begin date, or from the end
 * date when there is no begin date, so that entries can be grouped by day. Missing integer keys
 * read as 0.
 */
package garneRio.plugin_live.entity;

import android.text.TextUtils;

import com.support.util.StringFormatUtil;

import java.util.Date;

import org.json.JSONObject;

public class CourseCalendarResult {
    public int valid_status;//0:不是直播课，1:未达购买条件(观看多少秒)，2:有观看收获
    public int view_status;//0:没有回放，1:用户未查看回放，2:用户已查看回放
    public int over_status; //0:没结束，1:已结束
    public long uid; //当前用户uid
    public int coursetype; //直播类型：0新直播课，2一对一，c直播课 f 伪直播课
    public String lesson_name; //课时名称
    public int course_id; //总课id
    public int course_summary_id; //课时id
    public int to1_course_id; //一对一课程id
    public int to1_time_id; //一对一selecttime表id
    public Date begintime; //开始时间
    public Date endtime; //结束时间
    public String dateStr;//用于索引

    public CourseCalendarResult(JSONObject jsonObject) {
        uid = jsonObject.optLong("uid");
        coursetype = jsonObject.optInt("coursetype");
        // isNull is true for a missing key as well as for a JSON null, so in both cases
        // lesson_name stays null instead of becoming an empty string.
        if (!jsonObject.isNull("lesson_name")) {
            lesson_name = jsonObject.optString("lesson_name");
        }
        course_id = jsonObject.optInt("course_id");
        course_summary_id = jsonObject.optInt("course_summary_id");
        to1_course_id = jsonObject.optInt("to1_course_id");
        to1_time_id = jsonObject.optInt("to1_time_id");
        if (!jsonObject.isNull("begintime")) {
            this.begintime = StringFormatUtil.getDate(jsonObject.optString("begintime"));
            dateStr = StringFormatUtil.getDateString(this.begintime);
        }
        if (!jsonObject.isNull("endtime")) {
            this.endtime = StringFormatUtil.getDate(jsonObject.optString("endtime"));
            // Example: an object with only endtime skips the begin branch and leaves dateStr
            // empty, so dateStr is taken from endtime here. When both times exist, the begin date
            // wins.
            if (TextUtils.isEmpty(dateStr)) {
                dateStr = StringFormatUtil.getDateString(this.endtime);
            }
        }
        over_status = jsonObject.optInt("over_status");
        view_status = jsonObject.optInt("view_status");
        valid_status = jsonObject.optInt("valid_status");
    }
}
