/*
 * Holds one period's clock-in data parsed from a JSON object; missing string fields become empty
 * strings and a missing att_result becomes 0.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher.entity;

import org.json.JSONObject;

/**
 * 老师一天里一个考勤时段的打卡：时段名、打卡时间（多次以 | 分隔）、结果、照片
 */
public class AttMoveTeaDailyNor {
    public String att_name;
    public String swing_time;
    public int att_result;
    public String pic;

    public AttMoveTeaDailyNor(JSONObject object) {
        att_name = object.optString("att_name");
        swing_time = object.optString("swing_time");
        att_result = object.optInt("att_result");
        pic = object.optString("pic");
    }
}
