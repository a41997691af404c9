/*
 * Callback that passes back a single String value.
 */
package garneRio.plugin_live.interfaces;

public interface CallBackStr {
    void callBack(String type);
}
