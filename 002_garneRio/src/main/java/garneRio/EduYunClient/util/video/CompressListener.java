package garneRio.EduYunClient.util.video;

/**
 * Hears how a video compression ends.
 */
public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);
}
