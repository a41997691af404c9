/*
 * Parses one attendance period, id and name, from JSON and returns the name through
 * ShowNameInterface for code that displays items through that interface. Missing keys give 0 and
 * an empty name.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import java.io.Serializable;

import org.json.JSONObject;

import garneRio.EduYunClient.bean.ShowNameInterface;

/**
 * 一个考勤时段（id、名称）
 */
public class AttendanceBean implements Serializable, ShowNameInterface {
    public int id;
    public String name;

    public AttendanceBean(JSONObject object) {
        id = object.optInt("id");
        name = object.optString("name");
    }

    @Override
    public String getShowName() {
        return name;
    }
}
