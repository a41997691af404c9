/*
 * Pulls a single frame from a local or network video with MediaMetadataRetriever and scales it
 * down so its longer side is at most 512 pixels. It also finds a video's width and height, either
 * from a local frame or from a name shaped like "name_width_height.ext". setVideoframe does the
 * frame work on the DBThread.SEXEC executor and stores the result in the shared weak cache. It
 * then posts to the UI thread and sets the image only if the view's tag still equals the path.
 * Every method releases its retriever in a finally block, whether or not extraction succeeded.
 */
package com.support.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.support.db.dbdata.DBThread;

import java.io.File;
import java.util.HashMap;
import java.util.WeakHashMap;

public class VideoUtil {

    /**
     * Keys are held weakly, so an entry can vanish once its path string is no longer strongly
     * referenced elsewhere. In this class only setVideoframe writes to it.
     */
    public static WeakHashMap<String, Bitmap> VIDEO_MAP_IMG = new WeakHashMap<>();

    /**
     * Returns null when the source cannot be opened or gives no frame, because any
     * RuntimeException from the retriever is caught and printed rather than rethrown.
     */
    public static Bitmap getvideoframe(String videopath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videopath);
            // The time argument is in microseconds, so 0 asks for a frame at the very start.
            bitmap = retriever.getFrameAtTime(0);
        } catch (RuntimeException ex) {
            ex.printStackTrace();

        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(bitmap == null){
            return null;
        }
        // Example: a 1920x1080 frame gives scale 512/1920 ≈ 0.2667, so it becomes 512x288. A
        // 400x300 frame is returned unscaled.
        int longSide = 512;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.max(width, height);
        if (size > longSide) {
            float scale = longSide / (float)size;
            width = Math.round(scale * width);
            height = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * Returns at once and does the decoding in the background. picView must already carry
     * videopath as its tag, since the UI step compares against it. On failure nothing is posted,
     * so the view keeps whatever it showed before.
     */
    public static void setVideoframe(final Activity activity, final String videopath, final ImageView picView){
        DBThread.SEXEC.execute(()->{
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                File file = new File(videopath);
                // The path is resolved to an absolute one before it is passed to the retriever.
                retriever.setDataSource(file.getAbsolutePath());
                bitmap = retriever.getFrameAtTime(0);
            } catch (RuntimeException ex) {
                ex.printStackTrace();

            } finally {
                try {
                    retriever.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(bitmap == null){
                return;
            }
            int longSide = 512;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = Math.max(width, height);
            if (size > longSide) {
                float scale = longSide / (float)size;
                width = Math.round(scale * width);
                height = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            final Bitmap finalBitmap = bitmap;
            // The cache is filled before the UI post, so a later caller can find the frame even if
            // this view has moved on.
            VIDEO_MAP_IMG.put(videopath,finalBitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A recycled view may have been given another path while decoding ran, and
                    // this check drops the stale frame.
                    if (picView.getTag().equals(videopath)) {
                        picView.setImageBitmap(finalBitmap);
                    }
                }
            });

        });
    }


    /**
     * Same flow as getvideoframe, but for a URL. The header overload is used with an empty map,
     * and getFrameAtTime() with no time lets the retriever choose a representative frame.
     */
    public static Bitmap getvideoNetFrame(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //带 headers 的重载可加载网络视频
            retriever.setDataSource(videoUrl, new HashMap());
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(bitmap == null){
            return null;
        }
        int longSide = 512;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.max(width, height);
        if (size > longSide) {
            float scale = longSide / (float)size;
            width = Math.round(scale * width);
            height = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * MD5_longName    文件名_宽_高
     * @param videoUrl 视频路径
     * @param isCachePath 是否是缓存路径，ture是，false 不是
     * @return 视频宽高，无法获取时为 null
     */
    public static Point getVideoSize(String videoUrl,boolean isCachePath){
        // Stays null when the URL is empty, the local file is missing, no frame is read, or the
        // name does not parse.
        Point point=null;
        if(!TextUtils.isEmpty(videoUrl)){
            if(isCachePath){
                //视频缓存于本地
                if(new File(videoUrl).exists()){
                    Bitmap bitmap = VideoUtil.getvideoframe(videoUrl);
                    if(bitmap != null){
                        point = new Point(bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            }
            else{
                //网络路径
                int findex = videoUrl.indexOf('_');
                int sindex = videoUrl.lastIndexOf('_');
                // Needs two distinct underscores, the first after index 0, with at least one
                // character between them. Example: "abc_640_360.mp4" gives findex 3 and sindex 7,
                // width "640" and height "360", so Point(640,360). The search covers the whole
                // string, so an underscore earlier in the path makes the width text non-numeric.
                if(findex > 0 && sindex > 0 && sindex - findex > 1){
                    try{
                        int w = Integer.parseInt(videoUrl.substring(findex+1,sindex));
                        int in = videoUrl.lastIndexOf('.');
                        int i = sindex + 1;
                        // With no dot after the last underscore, the height runs to the end of the
                        // string.
                        if(in <= sindex)
                            in = videoUrl.length();
                        int h = Integer.parseInt(videoUrl.substring(i,in));

                        point = new Point(w, h);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }
        return point;
    }

    /**
     * MD5_longName    文件名_宽_高
     * @param videoUrl 视频路径
     * @param isCachePath 是否是缓存路径，ture是，false 不是
     * @return 本地视频的帧图片，其他情况为 null
     */
    public static Bitmap getVideoSize(@NonNull Point point,String videoUrl,boolean isCachePath){
        // Fills the caller's point in place rather than returning it. The bitmap is returned only
        // for a local file. For a network name the result is always null, even when the point was
        // updated.
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(videoUrl) && point!=null){
            if(isCachePath){
                //视频缓存于本地
                if(new File(videoUrl).exists()){
                    bitmap = VideoUtil.getvideoframe(videoUrl);
                    if(bitmap != null){
                        point.x = bitmap.getWidth();
                        point.y = bitmap.getHeight();
                    }
                }
            }
            else{
                int findex = videoUrl.indexOf('_');
                int sindex = videoUrl.lastIndexOf('_');
                try{
                    if(findex > 0 && sindex > 0 && sindex - findex > 1){

                        int x = Integer.parseInt(videoUrl.substring(findex+1,sindex));
                        int in = videoUrl.lastIndexOf('.');
                        int i = sindex + 1;
                        if(in <= sindex)
                            in = videoUrl.length();
                        // Both numbers are parsed before x is written, so a parse failure leaves
                        // the point fully unchanged.
                        point.y = Integer.parseInt(videoUrl.substring(i,in));
                        point.x = x;

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    /**
     *
     * @param path 本地视频路径
     * @return  第一帧图片
     */
    public static Bitmap getVideoFirstFrame(String path) {
        // Nothing is caught here, so a RuntimeException from setDataSource reaches the caller
        // after the finally releases the retriever. OPTION_NEXT_SYNC takes the first sync frame at
        // or after time 0. The result is not scaled.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            return bitmap;
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
