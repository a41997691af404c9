/*
 * Shows a drawable through an image matrix made of two parts. base turns the picture by rotation
 * and fits it centred in the view, supp holds the user's zoom and pan, and apply draws with base
 * followed by supp. base is rebuilt when the drawable, the view size or the rotation changes, and
 * each of these resets supp. Taps work at all times, while pinch zoom, double-tap zoom and panning
 * act only after enable. While the picture is zoomed, the view asks its parent not to intercept
 * touches, so that panning is not taken from it.
 */
package com.support.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that fits the view and, once enabled, zooms with two fingers or a double tap, moves with
 * a finger, and turns by 90°. Taps go to the view/photo tap listeners.
 */
public class PhotoView extends ImageView {

    private final Matrix base = new Matrix();
    private final Matrix supp = new Matrix();
    private final Matrix draw = new Matrix();
    /**
     * Upper bound of supp's scale; the lower bound is 1, the fitted size.
     */
    private float maxScale = 3f;
    /**
     * Degrees clockwise, always 0, 90, 180 or 270.
     */
    private int rotation = 0;
    private boolean enabled = false;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the step so that supp's scale stays within 1..maxScale: at scale 2.5 a
                // factor of 1.5 would give 3.75, so it becomes 1.2 and lands on 3.
                if (scale * factor > maxScale) {
                    factor = maxScale / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                supp.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // The tap is passed as a fraction of the shown picture: a tap at x 150 on
                        // a picture drawn from 100 to 300 gives 0.25.
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                }
                // Taps outside the picture, or with no photo listener set, go to the view
                // listener, and failing that to a normal click.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                    return true;
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!enabled) {
                    return false;
                }
                // A scale above 1.01 counts as zoomed: a zoomed picture snaps back to fit, and an
                // unzoomed one doubles around the tap point.
                if (getScale() > 1.01f) {
                    supp.reset();
                } else {
                    supp.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!enabled || getScale() <= 1.01f) {
                    return false;
                }
                // GestureDetector gives the distance as the previous position minus the current
                // one, so it is negated to move the picture with the finger.
                supp.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /** Lets the user zoom and move the picture. */
    public void enable() {
        enabled = true;
    }

    /** Turns the picture by 90° clockwise. */
    public void rotate() {
        rotation = (rotation + 90) % 360;
        // Any zoom and pan are dropped with each turn.
        supp.reset();
        updateBase();
    }

    /** Shows the picture upright and unzoomed again (after a rotated picture was set). */
    public void resetDegree() {
        rotation = 0;
        supp.reset();
        updateBase();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** The scale that fits the picture into the view. */
    public float getBaseScale() {
        float[] v = new float[9];
        base.getValues(v);
        // The length of base's first column is its scale whatever the rotation: at 90° MSCALE_X is
        // 0 and MSKEW_Y holds the scale.
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    private float getScale() {
        float[] v = new float[9];
        supp.getValues(v);
        // supp is only ever reset, scaled uniformly and translated, so its x scale entry is the
        // zoom factor.
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call setImageDrawable before this class's fields are set,
        // while supp is still null; base is built later from onSizeChanged.
        if (supp == null) {
            return;
        }
        supp.reset();
        updateBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBase();
    }

    private void updateBase() {
        Drawable d = getDrawable();
        base.reset();
        // Without a drawable or a size there is nothing to fit, so the identity base is applied
        // together with supp.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            apply();
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // Turns the picture around its centre, maps its bounds to find where they went and shifts
        // them back to the origin: a 400x200 picture at 90° becomes a 200-wide, 400-tall box at
        // (0,0).
        base.postRotate(rotation, dw / 2f, dh / 2f);
        RectF src = new RectF(0, 0, dw, dh);
        base.mapRect(src);
        base.postTranslate(-src.left, -src.top);
        RectF fit = new RectF(0, 0, getWidth(), getHeight());
        Matrix m = new Matrix();
        // CENTER keeps the aspect ratio: that 200x400 box in a 300x300 view is scaled by 0.75 to
        // 150x300 and moved 75 to the right.
        m.setRectToRect(new RectF(0, 0, src.width(), src.height()), fit, Matrix.ScaleToFit.CENTER);
        base.postConcat(m);
        apply();
    }

    private void apply() {
        draw.set(base);
        // supp comes after base, so its zoom and pan act in view pixels around the gesture's focus
        // point.
        draw.postConcat(supp);
        setImageMatrix(draw);
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's bounds through the drawn matrix to find where it shows in the view.
        draw.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (enabled) {
            handled |= scaleDetector.onTouchEvent(event);
            // Once the picture is zoomed, the parent (a pager, say) is asked not to intercept, so
            // horizontal drags pan the picture.
            if (getScale() > 1.01f && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Falls back to ImageView handling when neither detector used the event.
        return handled || super.onTouchEvent(event);
    }
}
