package garneRio.EduYunClient.plugin.plugin_schoollive.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's school-live profile as the server sent it (the school-live screens are not in this app;
 * the host only keeps the last profile).
 */
public class PersonalCenterResult implements Serializable {

    public String json;

    public PersonalCenterResult(JSONObject object) {
        json = object == null ? null : object.toString();
    }
}
