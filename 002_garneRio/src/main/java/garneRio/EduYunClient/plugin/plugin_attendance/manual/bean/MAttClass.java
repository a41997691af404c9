/*
 * Builds one class or dorm row of the manual attendance statistics from a JSON object; it is
 * Serializable, so the whole row can be passed on as one value.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 手动考勤统计中的一个班级（或宿舍）：名称与各状态人次
 */
public class MAttClass implements Serializable {
    public int class_id;//班级或宿舍id
    public String name;
    public int report_count;//考勤次数
    public int absent;
    public int leave;
    public int late;
    public int normal;

    /**
     * Any key missing from obj reads as 0, or as an empty string for name, because optInt and
     * optString fall back to those defaults.
     */
    public MAttClass(JSONObject obj) {
        class_id = obj.optInt("class_id");
        name = obj.optString("name");
        report_count = obj.optInt("report_count");
        absent = obj.optInt("absent");
        leave = obj.optInt("leave");
        late = obj.optInt("late");
        normal = obj.optInt("normal");
    }
}
