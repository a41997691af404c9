/*
 * Video preview frame: a centre-cropped image fills a RelativeLayout, with a play icon centred
 * over it. setImageUrl shows a cached bitmap at once, or shows a placeholder while
 * FileCacheForImage downloads the image, and the download result comes back through onCompleted.
 * Every image change resizes the frame so its height follows the bitmap's aspect ratio, or 4:3 for
 * the placeholder. The resize waits until the view has a measured width.
 */
package garneRio.plugin_show.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.support.util.FileCacheForImage;

import garneRio.plugin_show.R;

public class ShowVideoFrame extends RelativeLayout implements FileCacheForImage.ImageCacheListener {

    private ImageView mImageView;
    private String mUrl;
    /**
     * Placeholder shown for an empty url and while a download is pending. setDefaultDrawable
     * replaces it, but only later calls use the new one.
     */
    private Drawable mDefaultDrawable = new ColorDrawable(0xffdddedf);
    /**
     * Bitmap currently shown, or null while a drawable is shown; resetHeight reads it to choose
     * the ratio.
     */
    private Bitmap mBitmap;

    public ShowVideoFrame(Context context) {
        super(context);
        init();
    }

    public ShowVideoFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowVideoFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowVideoFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setImageUrl(String url) {
        // An empty or null url forgets the current url, so a late download for the old url is
        // dropped in onCompleted.
        if (TextUtils.isEmpty(url)) {
            mUrl = null;
            setImageDrawable(mDefaultDrawable);
            return;
        }
        // Repeating the current url does nothing, which avoids a second cache lookup or download.
        if (!url.equals(mUrl)) {
            mUrl = url;
            Bitmap bitmap = FileCacheForImage.getInstance(getContext()).getBitmap(url);
            if (bitmap == null) {
                setImageDrawable(mDefaultDrawable);
                // This frame is both the target view and the listener, and the placeholder stays
                // up until the result arrives.
                FileCacheForImage.DownloadImage(url, this, this);
            } else {
                setImageBitmap(bitmap);
            }
        }
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        mDefaultDrawable = defaultDrawable;
    }

    public void setImageBitmap(Bitmap bm) {
        // The same bitmap instance skips the reassignment and the relayout.
        if (mBitmap != bm) {
            mBitmap = bm;
            mImageView.setImageBitmap(mBitmap);
            resetHeight();
        }
    }

    public void setImageDrawable(Drawable drawable) {
        // Cleared first so that the following resetHeight falls back to 4:3.
        mBitmap = null;
        if (mImageView.getDrawable() != drawable) {
            mImageView.setImageDrawable(drawable);
            resetHeight();
        }
    }

    // Fits the height to the bitmap's aspect ratio, or 4:3 without one; waits for a measured width.
    private void resetHeight() {
        int width = getMeasuredWidth();
        if (width <= 0) {
            // Not measured yet: retry on a later message-loop pass, repeating until a width
            // appears.
            post(new Runnable() {
                @Override
                public void run() {
                    resetHeight();
                }
            });
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (mBitmap != null) {
                // For example, width 400 with an 800x600 bitmap gives 400/800*600 = 300; the added
                // 0.5 rounds to the nearest pixel.
                lp.height = (int) ((float) width / mBitmap.getWidth() * mBitmap.getHeight() + 0.5f);
            } else {
                lp.height = (int) ((float) width / 4 * 3 + 0.5f);
            }
            setLayoutParams(lp);
        }
    }

    private void init() {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before the play icon so the icon draws on top of the image.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.play_button);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(icon, lp);
    }

    @Override
    public void onStarted(View view, String imageUrl) {

    }

    @Override
    public void onFailed(View view, String imageUrl) {

    }

    @Override
    public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
        // Drops results for a url that is no longer current, such as after the frame was rebound
        // to another item or cleared.
        if (imageUrl.equals(mUrl)) {
            setImageBitmap(bitmap);
        }
    }
}
