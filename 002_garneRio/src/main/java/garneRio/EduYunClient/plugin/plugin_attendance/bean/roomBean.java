/*
 * Parses one dorm room from JSON and returns its room name through ShowNameInterface. Missing keys
 * give 0 and an empty name.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import java.io.Serializable;

import org.json.JSONObject;

import garneRio.EduYunClient.bean.ShowNameInterface;

/**
 * 一间宿舍（room_id、名称）
 */
public class roomBean implements Serializable, ShowNameInterface {
    public int room_id;
    public String room_name;

    public roomBean(JSONObject object) {
        room_id = object.optInt("room_id");
        room_name = object.optString("room_name");
    }

    @Override
    public String getShowName() {
        return room_name;
    }
}
