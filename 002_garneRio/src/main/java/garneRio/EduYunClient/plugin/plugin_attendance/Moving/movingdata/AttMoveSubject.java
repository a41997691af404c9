/*
 * Parses one course row of the course attendance statistics: its name, its count and its teacher
 * rows, which are built as AttMoveTeacher from the nested "list" array and stay empty when that
 * array is missing.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程考勤统计里的一门课（人数与各位老师）
 */
public class AttMoveSubject {
    public String name;
    public int count;
    public final List<AttMoveTeacher> list = new ArrayList<>();

    public AttMoveSubject(JSONObject object) {
        name = object.optString("name");
        count = object.optInt("count");
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new AttMoveTeacher(array.optJSONObject(i)));
            }
        }
    }
}
