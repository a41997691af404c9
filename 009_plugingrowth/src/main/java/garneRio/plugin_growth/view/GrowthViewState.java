/*
 * An ImageView that shows a poster and paints one of three overlays on top: a play triangle in a
 * circle, a pie-style progress wedge, or nothing. setImageUrl takes the poster from
 * FileCacheForImage's cache or starts a download whose onCompleted sets it, showing the gray
 * default drawable meanwhile. setProgress, startState and endState switch the overlay and redraw,
 * and onDraw paints an overlay only once a positive radius has been set.
 */
package garneRio.plugin_growth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;

public class GrowthViewState extends ImageView implements FileCacheForImage.ImageCacheListener {

    public static final int STATE_START = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_END = 2;
    /**
     * setProgress moves to STATE_PROGRESS even for 0; startState and endState set the other two.
     */
    private int mState = STATE_START;
    private float mProgress = 0;
    private final Path mPath = new Path();
    private final Paint mProgressPaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mSignPaint = new Paint();
    private final RectF mRect = new RectF();
    /**
     * While 0, onDraw paints no overlay at all.
     */
    private float radius = 0;
    private Drawable mDefaultDrawable = new ColorDrawable(0xFFDDDEDF);
    private String mUrl;
    /**
     * Null until a poster bitmap arrives from cache or download.
     */
    private Bitmap mBitmap;

    public GrowthViewState(Context context) {
        super(context);
        init();
    }

    public GrowthViewState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrowthViewState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setImageUrl(String url) {
        // An empty url shows the default drawable. A url equal to the last one is skipped, so
        // repeated calls do not download again.
        if (TextUtils.isEmpty(url)) {
            mUrl = null;
            setImageDrawable(mDefaultDrawable);
        } else {
            if (!url.equals(mUrl)) {
                mUrl = url;
                Bitmap bitmap = FileCacheForImage.getInstance(getContext()).getBitmap(url);
                if (bitmap == null) {
                    setImageDrawable(mDefaultDrawable);
                    // This view is passed both as target and as listener, so onCompleted receives
                    // the result.
                    FileCacheForImage.DownloadImage(url, this, this);
                } else {
                    mBitmap = bitmap;
                    setImageBitmap(bitmap);
                }
            }
        }
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        // Affects only later calls; the image already shown stays.
        mDefaultDrawable = defaultDrawable;
    }

    public void setRadius(float radius) {
        // Non-positive values are ignored, so the radius cannot go back to 0 through here.
        if (radius <= 0) {
            return;
        }
        if (this.radius != radius) {
            this.radius = radius;
            invalidate();
        }
    }

    private static final int DEFAULT_FILL_COLOR = 0x99999999;
    private static final int DEFAULT_BORDER_COLOR = 0x99FFFFFF;
    private static final int DEFAULT_SIGN_COLOR = 0xBFEBEBEB;

    private static final int DEFAULT_BORDER_WIDTH = 2;

    public void setProgress(float progress) {
        // Out-of-range values change nothing: 1.2 leaves the previous state and progress shown.
        if (progress < 0 || progress > 1) {
            return;
        }
        mState = STATE_PROGRESS;
        mProgress = progress;
        invalidate();
    }

    public void startState() {
        // Redraws only when the state actually changes.
        if (mState != STATE_START) {
            mState = STATE_START;
            invalidate();
        }
    }

    public void endState() {
        if (mState != STATE_END) {
            mState = STATE_END;
            invalidate();
        }
    }

    public int getState() {
        return mState;
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);

        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(DEFAULT_FILL_COLOR);

        mProgressPaint.setAntiAlias(true);
        // The progress wedge uses the border color.
        mProgressPaint.setColor(DEFAULT_BORDER_COLOR);

        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
        mBorderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);

        mSignPaint.setAntiAlias(true);
        mSignPaint.setStyle(Paint.Style.STROKE);
        mSignPaint.setColor(DEFAULT_SIGN_COLOR);
        mSignPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        float x;
        float y;
        switch (mState) {
            case STATE_START:
                // Both overlays are centred in the view.
                x = getWidth() / 2.0f;
                y = getHeight() / 2.0f;
                canvas.drawCircle(x, y, radius, mFillPaint);
                canvas.drawCircle(x, y, radius, mBorderPaint);
                mPath.reset();
                // Triangle pointing right: tip at x + r/2, base at x - r/3 from y - r/2 to y +
                // r/2; outlined, not filled.
                mPath.moveTo(x + radius / 2, y);
                mPath.lineTo(x - radius / 3, y + radius / 2);
                mPath.lineTo(x - radius / 3, y - radius / 2);
                mPath.close();
                canvas.drawPath(mPath, mSignPaint);
                break;
            case STATE_PROGRESS:
                x = getWidth() / 2.0f;
                y = getHeight() / 2.0f;
                canvas.drawCircle(x, y, radius, mFillPaint);
                canvas.drawCircle(x, y, radius, mBorderPaint);
                // The wedge sits 4 px inside the circle so the border stays visible.
                float r = radius - 4;
                mRect.set(x - r, y - r, x + r, y + r);
                // Starts at 270 degrees, the top, and sweeps clockwise with its centre included;
                // progress 0.25 sweeps 90 degrees to the right side.
                canvas.drawArc(mRect, 270.0f, mProgress * 360.0f, true, mProgressPaint);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(View view, String imageUrl) {

    }

    @Override
    public void onFailed(View view, String imageUrl) {

    }

    @Override
    public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
        // Ignores downloads for a URL replaced since. mBitmap is set here and on a cache hit in
        // setImageUrl.
        if (imageUrl.equals(mUrl)) {
            mBitmap = bitmap;
            setImageBitmap(bitmap);
        }
    }

    public Bitmap getCacheBitmap(){
        // Kept after the url is cleared.
        return mBitmap;
    }
}
