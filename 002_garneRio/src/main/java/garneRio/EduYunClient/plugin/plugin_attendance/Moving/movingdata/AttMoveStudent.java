/*
 * Parses one student attendance record from JSON, and list() turns a JSON array of such objects
 * into records. A null array gives an empty list. Missing keys fall back to the opt defaults: 0
 * for ids and an empty string for text.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一条学生考勤记录：姓名、班级、备注与打卡时间
 */
public class AttMoveStudent {
    public long id;
    public long student_uid;
    public String name;
    public String class_names;
    public String remark;
    /**
     * Filled with the entries of the "list" array in their order; it stays empty when that array
     * is missing.
     */
    public final List<String> list = new ArrayList<>();

    public AttMoveStudent(JSONObject object) {
        id = object.optLong("id");
        student_uid = object.optLong("student_uid");
        name = object.optString("name");
        class_names = object.optString("class_names");
        remark = object.optString("remark");
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
    }

    public static List<AttMoveStudent> list(JSONArray array) {
        List<AttMoveStudent> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(new AttMoveStudent(array.optJSONObject(i)));
            }
        }
        return result;
    }
}
