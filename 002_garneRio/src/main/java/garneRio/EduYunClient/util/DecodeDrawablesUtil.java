/*
 * A one-shot thread: run decodes the file path as an animated GIF when the file type says so, and
 * otherwise as a bitmap. It falls back to the drawable resource when nothing was decoded. Whatever
 * results, possibly null, is posted to the main thread and passed to the listener along with the
 * image view and request id.
 */
package garneRio.EduYunClient.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.support.inf.onDecodeDrawableListener;
import com.support.util.FileCacheForImage;
import com.support.util.FileTypeUtil;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Decodes a drawable (a GIF or picture file, else the drawable resource) off the main thread and hands it
 * to the listener on the main thread.
 */
public class DecodeDrawablesUtil extends Thread {

    /**
     * Static handler on the main looper, shared by all instances, that delivers results.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ImageView mImageView;
    private final int mDrawableRes;
    private final String mFilePath;
    private final onDecodeDrawableListener mListener;
    private final int mRequestId;

    public DecodeDrawablesUtil(ImageView imageView, int drawableRes, String filePath,
                               onDecodeDrawableListener listener, int requestId) {
        mImageView = imageView;
        mDrawableRes = drawableRes;
        mFilePath = filePath;
        mListener = listener;
        mRequestId = requestId;
    }

    @Override
    public void run() {
        Drawable drawable = null;
        try {
            // An empty or null path skips both file branches.
            if (!TextUtils.isEmpty(mFilePath) && FileTypeUtil.isGifFile(mFilePath)) {
                drawable = new GifDrawable(mFilePath);
            } else if (!TextUtils.isEmpty(mFilePath)) {
                Bitmap bitmap = FileCacheForImage.decodeStream(mFilePath, 0, 0);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(mImageView.getResources(), bitmap);
                }
            }
        } catch (Exception e) {
            // Decode errors are only printed, which leaves drawable null so the resource fallback
            // below can still apply.
            e.printStackTrace();
        }
        try {
            // A resource id of 0 means no fallback, so the result may stay null.
            if (drawable == null && mDrawableRes != 0) {
                drawable = mImageView.getResources().getDrawable(mDrawableRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local because drawable is reassigned and the anonymous Runnable
        // needs an effectively final value.
        final Drawable result = drawable;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A null listener drops the result; a non-null listener is called even when the
                // result is null.
                if (mListener != null) {
                    mListener.result(mImageView, mRequestId, result);
                }
            }
        });
    }
}
