/*
 * A centred, single-line text view that draws a rounded outline around itself in its current text
 * color, so the border follows any color state list set on the text.
 */
package garneRio.plugin_show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签文字：文字颜色的圆角边框
 */
public class FilterView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is the display density in pixels, with a minimum of 1; at density 3 it
        // is 3px.
        mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        // A stroke is centred on its path, so insetting by half its width keeps the outer edge
        // inside the view; a radius of half the height gives fully round ends.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(getCurrentTextColor());
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
