/*
 * Holds static video helpers: a camera availability probe, and a synchronous query of local videos
 * passed to the photo-directory callback, which posts its result to a handler.
 */
package garneRio.plugin_live.utils;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import garneRio.plugin_live.cursors.loadercallbacks.PhotoDirLoaderCallbacks;
import garneRio.plugin_live.cursors.loadercallbacks.VideoLoader;

/**
 * 视频相关：摄像头是否可用，本地视频列表
 */
public class VideoUtils {

    /** 试着打开摄像头，能打开即可用 */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is in use or not allowed; both count as not usable.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // The probe releases the camera at once, so this check never keeps it open.
                camera.release();
            }
        }
    }

    /** 在调用线程查询本地视频，结果 List<VideoBean> 作为 msg.obj 发给 handler */
    public static void getVideoDirs(Context context, Bundle args, Handler handler) {
        // loadInBackground runs the query right here on the calling thread, so call this off the
        // main thread.
        Cursor cursor = new VideoLoader(context, args).loadInBackground();
        try {
            new PhotoDirLoaderCallbacks(context, handler).onLoadFinished(null, cursor);
        } finally {
            // The cursor is closed once onLoadFinished returns, so the callback must finish
            // reading it before then and can't keep it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
