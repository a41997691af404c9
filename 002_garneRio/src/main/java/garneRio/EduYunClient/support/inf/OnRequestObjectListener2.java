package garneRio.EduYunClient.support.inf;

/**
 * Receives the object a request returned (null when it failed), the error message and the value the
 * request was started with.
 */
public interface OnRequestObjectListener2<T> {
    void onRequestObject2(T data, String errorMessage, Object extend);
}
