package com.support.util;

import android.app.Activity;
import android.content.Intent;

import garneRio.EduYunClient.util.FileProviderUtils;

/**
 * Taking a photo with the camera app: the intent writes to a new file in the camera folder,
 * whose path stays in ImageCache for the result.
 */
public class PhotoUtil {
    public static String ImageCache;

    public static Intent getTakePhotoIntent(Activity activity) {
        ImageCache = FilePathUtil.getCameraPath();
        return FileProviderUtils.getCameraIntent(activity, ImageCache);
    }
}
