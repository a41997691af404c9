package garneRio.EduYunClient.support.inf;

/**
 * Receives whether a request succeeded and its message.
 */
public interface OnRequestBooleanListener {
    void onRequestBooleanResult(boolean success, String message);
}
