/*
 * Callback that receives a list of T together with an int type code.
 */
package garneRio.plugin_live.interfaces;

import java.util.List;

public interface CallBackListTypeListener <T>{
    void callBack(List<T> list, int type);
}
