/*
 * Callback that reports a boolean checked state.
 */
package garneRio.plugin_live.interfaces;

public interface OnCheckedListener {

    void onChecked(boolean isChecked);
}
