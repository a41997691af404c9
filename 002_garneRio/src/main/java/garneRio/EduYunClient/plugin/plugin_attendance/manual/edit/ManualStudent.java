/*
 * Reads one student of manual attendance from a JSON object: uid, name and avatar image.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.edit;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 手动考勤中的一名学生
 */
public class ManualStudent implements Serializable {
    public long uid;
    public String name;
    public String img;//头像

    /**
     * Missing keys give a uid of 0 and empty strings.
     */
    public ManualStudent(JSONObject obj) {
        uid = obj.optLong("uid");
        name = obj.optString("name");
        img = obj.optString("img");
    }
}
