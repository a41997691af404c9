/*
 * Holds one process-wide Context set by initAppInstance; getInstance returns null until then.
 */
package garneRio.plugin_live.utils;

import android.content.Context;

public class LiveAppUtil {

    private static Context g_Instance;

    public static Context getInstance(){
        return g_Instance;
    }

    public static void initAppInstance(Context context){
        g_Instance = context;
    }
}
