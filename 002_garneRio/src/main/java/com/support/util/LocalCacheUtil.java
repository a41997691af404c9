/*
 * Names the app's cache subfolders under the base folder from FilePathUtil.getLocalPath. Each
 * getter creates its folder on request through FilePathUtil.makeDir, and temp-path and
 * recursive-delete calls are passed on to FilePathUtil.
 */
package com.support.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders.
 */
public class LocalCacheUtil {

    public static String getLocalPath(Context context) {
        return FilePathUtil.getLocalPath(context);
    }

    public static String getAdvertPath(Context context) {
        // Example: with a base of <local> this gives <local>/advert.
        return FilePathUtil.makeDir(new File(getLocalPath(context), "advert"));
    }

    public static String getLiveAdvertPath(Context context) {
        return FilePathUtil.makeDir(new File(getLocalPath(context), "liveadvert"));
    }

    public static String getImagePath(Context context) {
        return FilePathUtil.makeDir(new File(getLocalPath(context), "image"));
    }

    public static String getVideoPath(Context context) {
        return FilePathUtil.makeDir(new File(getLocalPath(context), "video"));
    }

    public static String getVoicePath(Context context) {
        return FilePathUtil.makeDir(new File(getLocalPath(context), "voice"));
    }

    public static String getTempPath(Context context) {
        return FilePathUtil.getTempPath(context);
    }

    /**
     * A new file path for a voice recording.
     */
    public static String getTempAmrFile(Context context) {
        // The voice file is named by the current milliseconds plus ".amr" inside the voice folder;
        // only the folder is created, not the file.
        return new File(getVoicePath(context), System.currentTimeMillis() + ".amr").getAbsolutePath();
    }

    public static boolean deleteDir(String path) {
        // Removes the folder and everything in it; a path that does not exist gives true.
        return FilePathUtil.deleteDir(new File(path));
    }

    public static boolean deleteDir(File file) {
        return FilePathUtil.deleteDir(file);
    }
}
