/*
 * Draws five stars in a row, each 16dp square, gray underneath with a yellow copy cropped to the
 * part of the mark that star covers. setStarMark rounds up when integer mode is on, clamps to 0 to
 * 5 and redraws; onMeasure asks for five stars' width plus padding.
 */
package garneRio.plugin_live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import garneRio.plugin_live.R;

/**
 * 星级评分条（5颗星）：setStarMark 设分数，setIntegerMark(true) 时取整显示
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private float mStarMark;
    private boolean mIntegerMark;
    private final Bitmap mFill;
    private final Bitmap mEmpty;
    private final int mStarSize;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFill = BitmapFactory.decodeResource(getResources(), R.mipmap.star_yellow);
        mEmpty = BitmapFactory.decodeResource(getResources(), R.mipmap.star_gray);
        // 16dp in pixels; at density 2 a star is 32px, so the bar asks for 160px plus padding.
        mStarSize = (int) (16 * getResources().getDisplayMetrics().density);
    }

    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
        // Only later setStarMark calls are rounded; the stored mark is not changed here, this only
        // redraws.
        invalidate();
    }

    public void setStarMark(float mark) {
        if (mIntegerMark) {
            // Rounds up: 3.2 becomes 4.
            mark = (float) Math.ceil(mark);
        }
        // Clamps to 0 through 5, so -1 gives 0 and 7 gives 5.
        mStarMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mStarSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // decodeResource gives null when a bitmap can't be decoded; then nothing is drawn.
        if (mFill == null || mEmpty == null) return;
        int top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            int left = getPaddingLeft() + i * mStarSize;
            Rect dst = new Rect(left, top, left + mStarSize, top + mStarSize);
            canvas.drawBitmap(mEmpty, null, dst, null);
            // How much of star i is filled: with mark 3.2, stars 0 to 2 get 1, star 3 gets 0.2 and
            // star 4 gets 0.
            float part = Math.max(0, Math.min(1, mStarMark - i));
            if (part > 0) {
                // Crops the yellow bitmap to the same fraction it is drawn at, so the star is cut
                // rather than squeezed; at 0.2 the left fifth shows.
                int srcW = (int) (mFill.getWidth() * part);
                // At least one pixel wide, so a very small part never gives an empty source
                // rectangle.
                Rect src = new Rect(0, 0, Math.max(1, srcW), mFill.getHeight());
                Rect fillDst = new Rect(left, top, left + (int) (mStarSize * part), top + mStarSize);
                canvas.drawBitmap(mFill, src, fillDst, null);
            }
        }
    }
}
