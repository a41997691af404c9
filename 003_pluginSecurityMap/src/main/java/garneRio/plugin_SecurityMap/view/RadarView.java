/*
 * A square view that draws three concentric rings. While searching is set, it also draws a filled
 * 45-degree wedge that moves 6 degrees every 40 ms by scheduling its own redraw.
 */
package garneRio.plugin_SecurityMap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar of the find-watch popup: rings and a sweep that turns while searching.
 */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean searching;
    private int degree;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.parseColor("#8031C7B2"));
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(Color.parseColor("#6031C7B2"));
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height falls back to the width, and the smaller side becomes both
        // dimensions.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius sits 2 px inside the half-size, so the 2 px ring stroke stays inside the
        // view; e.g. a 200 px view gives r = 98.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        for (int i = 1; i <= 3; i++) {
            // Rings at one third, two thirds and the full radius.
            canvas.drawCircle(cx, cy, r * i / 3f, ringPaint);
        }
        if (searching) {
            oval.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(oval, degree, 45, true, sweepPaint);
            // Wraps at 360; one full turn takes 60 frames, about 2.4 s.
            degree = (degree + 6) % 360;
            // The animation continues only through this call, so setSearching(false) stops it at
            // the next frame by skipping both the wedge and the repost.
            postInvalidateDelayed(40);
        }
    }
}
