/*
 * Callback that delivers a result object of type T with a message string.
 */
package garneRio.plugin_live.interfaces;

public interface OnResultListener<T> {
    public void onResult(T object, String msg);
}
