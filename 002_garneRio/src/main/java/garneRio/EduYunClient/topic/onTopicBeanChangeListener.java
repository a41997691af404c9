package garneRio.EduYunClient.topic;

/**
 * Hears that the list of topics changed.
 */
public interface onTopicBeanChangeListener {
    void onTopicBeanChange();
}
