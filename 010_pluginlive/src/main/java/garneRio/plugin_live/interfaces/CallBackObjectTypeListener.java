/*
 * Callback that receives one T object together with an int type code.
 */
package garneRio.plugin_live.interfaces;

public interface CallBackObjectTypeListener <T>{
    void callBack(T  object, int type);
}
