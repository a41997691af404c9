package garneRio.EduYunClient.support.inf;

/**
 * Receives the object a request returned (null when it failed) and the error message.
 */
public interface OnRequestObjectListener<T> {
    void onRequestObject(T data, String errorMessage);
}
