package garneRio.plugin_contact.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;

/**
 * Shows an image from a URL through the shared image cache, with a placeholder while it loads
 * and another when it fails.
 */
public class ImageCacheUtil2 {

    public static class Options {
        public int loadingRes;
        public int failRes;

        public Options(int loadingRes, int failRes) {
            this.loadingRes = loadingRes;
            this.failRes = failRes;
        }
    }

    public static void DisplayImage(String url, ImageView imageView, Options options) {
        Drawable loading = imageView.getResources().getDrawable(options.loadingRes);
        Drawable fail = imageView.getResources().getDrawable(options.failRes);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(fail);
            return;
        }
        imageView.setImageDrawable(loading);
        FileCacheForImage.DownloadImage(url, imageView, new FileCacheForImage.SimpleDownCaCheListener(loading, fail));
    }
}
