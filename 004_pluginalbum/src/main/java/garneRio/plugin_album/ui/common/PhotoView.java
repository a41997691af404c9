package garneRio.plugin_album.ui.common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放的图片控件，enable()之后才响应缩放
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private boolean enabled;
    private float scale = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleType baseType = ScaleType.FIT_CENTER;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                if (next == 1f) {
                    resetZoom();
                    return true;
                }
                if (scale == 1f) {
                    // Switch from the layout's scale type to a matrix that starts from what is shown.
                    zoomMatrix.set(getImageMatrix());
                    PhotoView.super.setScaleType(ScaleType.MATRIX);
                }
                zoomMatrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX)
            baseType = scaleType;
        super.setScaleType(scaleType);
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        super.setScaleType(baseType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled && event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return detector.onTouchEvent(event);
        }
        if (enabled)
            detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
