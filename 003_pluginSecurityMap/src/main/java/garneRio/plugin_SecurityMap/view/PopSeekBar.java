/*
 * A SeekBar that draws a caption centred above its thumb. The constructor makes room for the
 * caption by adding 1.5 text heights to the top padding.
 */
package garneRio.plugin_SecurityMap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the footprint replay with a text bubble (the time of the current point) above the thumb.
 */
public class PopSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String seekBarText = "";

    public PopSeekBar(Context context) {
        this(context, null);
    }

    public PopSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        // 11 sp in pixels, so the caption follows the user's font scale.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.5f), getPaddingRight(), getPaddingBottom());
    }

    public void setSeekBarText(String text) {
        // Null becomes an empty string, so onDraw always has text to draw.
        seekBarText = text == null ? "" : text;
        invalidate();
    }

    public String getSeekBarText() {
        return seekBarText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect thumb = getThumb() == null ? null : getThumb().getBounds();
        // Thumb bounds are relative to the padded track, so the left padding is added and the
        // thumb offset taken away to reach its centre in view pixels.
        float x = thumb == null ? getPaddingLeft() : getPaddingLeft() + thumb.centerX() - getThumbOffset();
        // A baseline one text size down from the top puts the caption inside the added top
        // padding.
        canvas.drawText(seekBarText, x, textPaint.getTextSize(), textPaint);
    }
}
