/*
 * Keeps the application Context taken from an activity so later code can reach app resources;
 * getInstance returns null until initAppInstance has run.
 */
package garneRio.plugin_album.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 相册使用的资源来源：插件的资源就是应用自己的资源，这里保存应用的Context
 */
public class AlbumAppUtil {
    private static Context appContext;

    public static void initAppInstance(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    public static Context getInstance() {
        return appContext;
    }
}
