package garneRio.plugin_commonutils.common.photoview;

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
 * 可缩放、拖动、旋转的图片：enable() 后双指缩放、拖动，双击放大/还原；rotate() 每次顺时针转 90 度。
 * 单击和长按仍交给 setOnClickListener / setOnLongClickListener。
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private boolean enabled = false;
    private final Matrix userMatrix = new Matrix();
    private float rotation = 0;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnRotateListener rotateListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float current = currentScale();
                if (current * factor > MAX_SCALE) factor = MAX_SCALE / current;
                if (current * factor < 1f) factor = 1f / current;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentScale() > 1f) {
                    userMatrix.reset();
                    userMatrix.postRotate(rotation, getWidth() / 2f, getHeight() / 2f);
                } else {
                    userMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() > 1f) {
                    userMatrix.postTranslate(-dx, -dy);
                    apply();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 打开手势缩放
     */
    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        userMatrix.reset();
        rotation = 0;
        apply();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.rotateListener = listener;
    }

    /**
     * 顺时针旋转 90 度
     */
    public void rotate() {
        rotation = (rotation + 90) % 360;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        userMatrix.postRotate(90, cx, cy);
        apply();
        if (rotateListener != null) {
            rotateListener.onRotate(rotation, cx, cy);
        }
    }

    public float getRotationDegree() {
        return rotation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        float sx = values[Matrix.MSCALE_X], skew = values[Matrix.MSKEW_Y];
        float s = (float) Math.sqrt(sx * sx + skew * skew);
        return s == 0 ? 1f : s;
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (userMatrix.isIdentity()) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix base = new Matrix();
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        base.postConcat(userMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(base);
    }
}
