/*
 * Draws the same row as DotIndicatorView, but the selected page is a rounded bar twice a dot's
 * width, and the row is always centred.
 */
package garneRio.EduYunClient.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 条形指示器：当前页画成长条，其余为圆点
 */
public class SliderIndicatorView extends DotIndicatorView {
    private final RectF mRect = new RectF();

    public SliderIndicatorView(Context context) {
        this(context, null);
    }

    public SliderIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getIndicatorCount();
        if (count <= 0) return;
        int selected = getIndicatorIndex();
        // One extra diameter pays for the bar being two diameters wide, e.g. 3 pages, radius 3,
        // gap 6: 18 + 12 + 6 = 36.
        float width = count * mRadius * 2 + (count - 1) * mSpace + mRadius * 2;
        float x = (getWidth() - width) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (i == selected) {
                mPaint.setColor(mSelectColor);
                // The bar spans 4 radii across and one diameter high; a corner radius of mRadius
                // makes its ends semicircles.
                mRect.set(x, cy - mRadius, x + mRadius * 4, cy + mRadius);
                canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
                // Steps past the bar here, because drawDot only advances by one diameter.
                x += mRadius * 4 + mSpace;
            } else {
                x = drawDot(canvas, x, cy, false);
            }
        }
    }
}
