// Stand-in for the yixia VCamera SDK entry (com.yixia.camera.VCamera): keeps the video cache path; no native library to load.
package com.yixia.camera;

import android.content.Context;

public class VCamera {
    private static String sVideoCachePath;
    private static boolean sDebug;
    private static Context sContext;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
