package garneRio.EduYunClient.topic;

import android.text.style.ForegroundColorSpan;

/**
 * Marks the text of a topic inside a post, with the topic's id.
 */
public class TopicSpan extends ForegroundColorSpan {

    private final int topicId;

    public TopicSpan(int color, int topicId) {
        super(color);
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }
}
