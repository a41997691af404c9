/*
 * Shows an image fetched by URL through FileCacheForImage, always center-cropped, and paints an
 * upload-status overlay on top of it. setImageUrl shows a cached bitmap at once, or a grey
 * placeholder while a download runs, and the inner listener swaps in the result only if that URL
 * is still current. setState and setProgress update mState and mProgress and redraw. onDraw picks
 * the overlay from mState: a dim mask with a waiting icon (0), a progress pie (1) or a failure
 * icon (2). The overlay is sized by radius, which setup derives from a dimension resource on each
 * size change, so nothing extra is drawn before the first layout.
 */
package garneRio.plugin_album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;

import garneRio.plugin_album.R;

public class AlbumStateFaileImageView extends ImageView {

    private static final int DEFAULT_STATE_COLOR = 0xBBFFFFFF;
    private static final int DEFAULT_BORDER_COLOR = 0x99FFFFFF;
    private static final int DEFAULT_MARK_COLOR = 0x60000000;
    private static final int DEFAULT_BORDER_WIDTH = 2;

    // 0：等待，1：上傳中，2：失敗
    private int mState = 0;
    private int mProgress = 0;
    /**
     * Translucent white, used both to fill the progress pie and as the paint for the status icons.
     */
    private final Paint mPaint = new Paint();// 繪製進度條
    private final Path mPath = new Path();
    private final Paint mBorderPaint = new Paint();
    /**
     * Half of the common_dp_20 dimension in pixels, set by setup; it stays 0 until the first
     * onSizeChanged, and onDraw skips all overlays while it is 0.
     */
    private float radius = 0F;
    private final RectF mRect = new RectF();
    private final Paint mMarkPaint = new Paint();

    /**
     * URL currently wanted by this view, or null after an empty URL; setImageUrl compares against
     * it to skip repeated calls, and the listener uses it to drop stale downloads.
     */
    String mUrl;
    Drawable mDefaultDrawable = new ColorDrawable(0xFFDDDEDF);// 默认状态下的背景颜色
    final mImageLoadListener imageLoadListener = new mImageLoadListener();

    public AlbumStateFaileImageView(Context context) {
        super(context);
        init();
    }

    public AlbumStateFaileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumStateFaileImageView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null or empty URL clears mUrl and shows the placeholder; passing the same URL again does
     * nothing, so a cached bitmap is not looked up twice.
     */
    public void setImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            mUrl = null;
            setImageDrawable(mDefaultDrawable);
        } else if (!imageUrl.equals(mUrl)) {
            mUrl = imageUrl;
            Bitmap bm = FileCacheForImage.getInstance(getContext()).getBitmap(
                    imageUrl);
            // On a cache miss the placeholder goes up first, so the previous picture is not left
            // showing while the new one downloads.
            if (bm == null) {
                setImageDrawable(mDefaultDrawable);
                FileCacheForImage.DownloadImage(imageUrl, this, imageLoadListener);
            } else {
                setImageBitmap(bm);
            }
        }
    }

    /**
     * Values outside 0–100 are ignored and leave the state unchanged; a valid value also forces
     * state 1, so this call alone switches the overlay to the pie.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100)
            return;
        mState = 1;
        mProgress = progress;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    /**
     * Setting the current state again returns early and skips the redraw.
     */
    public void setState(int state) {
        if (mState == state)
            return;
        mState = state;
        invalidate();
    }

    /**
     * 获取上传进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Empty override, so the CENTER_CROP set in init through super stays fixed; any other call is
     * ignored, including one from ImageView's own constructor reading a layout attribute.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);
        mPaint.setAntiAlias(true);
        mPaint.setColor(DEFAULT_STATE_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
        mBorderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(DEFAULT_MARK_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No overlay until setup has produced a positive radius; mState values other than 0, 1 and
        // 2 also draw only the image.
        if (radius <= 0)
            return;
        switch (mState) {
            case 2:// 失敗
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(mRect, mMarkPaint);
                // The icon is scaled into a square of side 2*radius centred on the view; for
                // example, radius 20 in a 200×150 view gives the square (80,55)–(120,95).
                mRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius,
                        getWidth() / 2 + radius, getHeight() / 2 + radius);
                canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.album_8_1_uploadfailed), null, mRect, mPaint);
                break;
            case 0:// 等待
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(mRect, mMarkPaint);
                mRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius,
                        getWidth() / 2 + radius, getHeight() / 2 + radius);
                canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.album_15_1_wating), null, mRect, mPaint);
                break;
            case 1:// 上傳
                Log.e("mProgress = ", String.valueOf(mProgress));
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(mRect, mMarkPaint);
                // The circle outline is drawn at the full radius, and the pie is inset by 4 px so
                // it sits inside the 2-px border stroke.
                float cX = (float) getWidth() / 2;
                float cY = (float) getHeight() / 2;
                canvas.drawCircle(cX, cY, radius, mBorderPaint);
                float r = radius - 4;
                mRect.set(cX - r, cY - r, cX + r, cY + r);
                // The sweep starts at 270°, which is 12 o'clock, and runs clockwise; progress 25
                // gives 360F*25/100 = 90°, a quarter pie ending at 3 o'clock. Multiplying as a
                // float before dividing keeps fractional degrees.
                canvas.drawArc(mRect, 270, 360F * mProgress / 100, true, mPaint);
                break;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    private void setup() {
        int layout_width = 0;
        int layout_height = 0;
        layout_width = (int) getContext().getResources().getDimension(R.dimen.common_dp_20);
        layout_height = (int) getContext().getResources().getDimension(R.dimen.common_dp_20);
        if (layout_width > 0 && layout_height > 0) {
            // Radius comes from the dimension, not from w or h, and uses integer division, so a
            // 41-px dimension gives radius 20. The mRect set below is replaced in onDraw before it
            // is used.
            radius = layout_width / 2;
            float r = radius - 4;
            float cX = layout_width / 2;
            float cY = layout_height / 2;
            mRect.set(cX - r, cY - r, cX + r, cY + r);
        } else {
            radius = 0;
            mRect.setEmpty();
        }
        invalidate();
    }


    /**
     * Only onCompleted acts; start and failure callbacks leave the placeholder in place.
     */
    private final class mImageLoadListener implements FileCacheForImage.ImageCacheListener {

        @Override
        public void onStarted(View view, String imageUri) {
        }

        @Override
        public void onFailed(View view, String imageUri) {
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String imageUri,
                                String path) {
            // A late result for a URL that has since been replaced is dropped, so it cannot
            // overwrite the newer image.
            if (imageUri.equals(mUrl))
                setImageBitmap(bitmap);
        }

    }
}
