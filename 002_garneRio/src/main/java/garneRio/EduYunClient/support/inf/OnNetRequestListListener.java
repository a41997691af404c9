package garneRio.EduYunClient.support.inf;

import java.util.List;

/**
 * Receives the list a request returned, a state (0 fine) and a message or cache text.
 */
public interface OnNetRequestListListener<T> {
    void onNetRequestList(List<T> list, int extend, String message);
}
