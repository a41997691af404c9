/*
 * All drawing goes through one matrix, mMatrix. fit() rebuilds it from scratch, rotating about the
 * picture's centre and then centre-fitting into the view, and resets mScale to 1; pinch and pan
 * then post their changes onto that matrix. fit() reruns on enable, on rotate, on a new drawable
 * and on a size change, so any of these drops the current zoom and pan.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enable() is called, zooms with two fingers and pans the zoomed picture;
 * rotate() turns the picture a quarter turn clockwise.
 */
public class PhotoView extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private boolean mEnabled = false;
    /**
     * Zoom relative to the fitted picture, held between 1 and 4 by onScale; panning is allowed
     * only above 1.
     */
    private float mScale = 1f;
    private int mRotation = 0;
    private float mLastX, mLastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = Math.max(1f, Math.min(4f, mScale * factor));
                // The clamped scale decides the real factor: at mScale 3.5, a gesture factor of
                // 1.5 would give 5.25, which clamps to 4, so the matrix is scaled by 4/3.5 ≈ 1.14.
                factor = scale / mScale;
                mScale = scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void enable() {
        mEnabled = true;
        fit();
    }

    public void rotate() {
        mRotation = (mRotation + 90) % 360;
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mEnabled) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A non-zero rotation refits even when not enabled, so a rotated picture stays centred
        // after a size change.
        if (mEnabled || mRotation != 0) {
            fit();
        }
    }

    /** centres the picture, turned by mRotation, inside the view */
    private void fit() {
        Drawable drawable = getDrawable();
        // Without a drawable or a laid-out size there is nothing to fit yet.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
        mMatrix.reset();
        mMatrix.postRotate(mRotation, drawable.getIntrinsicWidth() / 2f, drawable.getIntrinsicHeight() / 2f);
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mapRect turns the source rectangle into the rotated picture's bounding box, so a 400×300
        // picture turned 90° is fitted as 300×400.
        mMatrix.mapRect(src);
        Matrix fit = new Matrix();
        fit.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.postConcat(fit);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScale > 1f && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, panning continues from the finger that stays, so
                // the picture does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
        }
        // While zoomed, the parent is asked not to intercept, so a scrolling parent does not take
        // over the pan.
        getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        // This is always true while enabled, so the view keeps receiving the rest of every
        // gesture.
        return super.onTouchEvent(event) || true;
    }
}
