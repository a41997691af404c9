package garneRio.EduYunClient.topic;

import org.json.JSONObject;

/**
 * A topic (话题) posts can be tagged with; only some topics take new posts.
 */
public class TopicBean {

    public int id;

    public String name;

    /** 1 when users may publish under this topic. */
    public int can_publish;

    public TopicBean() {
    }

    public TopicBean(JSONObject object) {
        id = object.optInt("id");
        name = object.optString("name");
        can_publish = object.optInt("can_publish");
    }

    public boolean canPublish() {
        return can_publish == 1;
    }

    @Override
    public String toString() {
        return "#" + name + "#";
    }
}
