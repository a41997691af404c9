package garneRio.EduYunClient.bean;

import org.json.JSONObject;

/**
 * What a web page asks to share into the app (growth, class, friend): the shared item's id, title, text
 * and picture, and whether it is a web page.
 */
public class AppShareInformation {

    public int id;
    public String title;
    public String body;
    public String imageurl;
    public boolean webShare;

    public AppShareInformation(JSONObject object) {
        id = object.optInt("id");
        title = object.optString("title");
        body = object.optString("body");
        imageurl = object.optString("imageurl");
        webShare = object.optBoolean("webShare", object.optInt("webShare") == 1);
    }
}
