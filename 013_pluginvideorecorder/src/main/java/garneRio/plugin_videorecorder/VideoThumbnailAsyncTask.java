/*
 * Loads a thumbnail for one video off the main thread. It sets the image only if the ImageView
 * still shows the same path, using the view's tag to link task and view.
 */
package garneRio.plugin_videorecorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * 后台取视频缩略图：先找录制时生成的同名 .ct 图片，没有就从视频取一帧
 */
public class VideoThumbnailAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView imageView;
    private final String videoPath;

    public VideoThumbnailAsyncTask(ImageView imageView, String videoPath) {
        this.imageView = imageView;
        this.videoPath = videoPath;
        // Tagging the view here records its current path; a later task for the same view
        // overwrites the tag, so older results are dropped in onPostExecute.
        imageView.setTag(videoPath);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int dot = videoPath.lastIndexOf(".");
        if (dot > 0) {
            // The sidecar image shares the video's path up to the last dot, so /x/v.mp4 looks for
            // /x/v.ct.
            File thumb = new File(videoPath.substring(0, dot) + ".ct");
            if (thumb.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        // A missing or undecodable sidecar falls through to taking a frame from the video, and a
        // null result leaves the view unchanged.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // the view may have been reused for another video meanwhile
        if (bitmap != null && videoPath.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
