/*
 * Callback that receives one list of loaded results of type T.
 */
package garneRio.plugin_live.cursors.loadercallbacks;

import java.util.List;

public interface FileResultCallback<T> {

    public void onResultCallback(List<T> result);
}
