/*
 * Callback reporting whether the progress has finished, as a boolean.
 */
package garneRio.plugin_videorecorder;

/**
 * 进度条是否完成的回调接口
 */

public interface OnProgressChangeListener {

    void isFinish(boolean isFinish);
}
