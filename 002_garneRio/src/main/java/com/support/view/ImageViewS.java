package com.support.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture view: after enable() two fingers zoom it (1x to 4x); rotate() turns it a quarter turn
 * clockwise. Taps still reach the click listener.
 */
public class ImageViewS extends ImageView {
    private boolean enabled;
    private float scale = 1f;
    private int degrees;
    private final ScaleGestureDetector detector;

    public ImageViewS(Context context) {
        this(context, null);
    }

    public ImageViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                apply();
                return true;
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void rotate() {
        degrees = (degrees + 90) % 360;
        apply();
    }

    public int getDegrees() {
        return degrees;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled && event.getPointerCount() > 1) {
            detector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) {
            return;
        }
        Matrix m = new Matrix();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        boolean turned = degrees % 180 != 0;
        float w = turned ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
        float h = turned ? d.getIntrinsicWidth() : d.getIntrinsicHeight();
        m.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        m.postRotate(degrees);
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        float fit = Math.min(dst.width() / w, dst.height() / h);
        m.postScale(fit * scale, fit * scale);
        m.postTranslate(cx, cy);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }
}
