package garneRio.EduYunClient.support.inf;

/**
 * Receives whether a request succeeded and its message.
 */
public interface OnRequestListener {
    void onResult(boolean success, String message);
}
