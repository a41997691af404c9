/*
 * Draws one circle per page of a ViewPager and colours the current one. attachToViewPager
 * registers this view as a page listener and reads the pager's current item; onPageSelected then
 * updates that index and redraws. Before drawing, the count and index pass through an optional
 * IndicatorConverter, so a pager with extra looping pages can show only its real pages. onDraw
 * lays the dots out left to right through drawDot, which subclasses reuse.
 */
package garneRio.EduYunClient.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器
 */
public class DotIndicatorView extends View implements ViewPager.OnPageChangeListener {
    /**
     * Shared paint whose colour is reset for each dot; subclasses draw with it too.
     */
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mSelectColor = 0xFF2DA7F5;
    protected int mNormalColor = 0xFFDDDDDD;
    /**
     * Radius and gap, in pixels, are set from 3 dp and 6 dp in the constructor.
     */
    protected float mRadius;
    protected float mSpace;
    private boolean mCenter;
    private ViewPager mPager;
    private IndicatorConverter mConverter;
    /**
     * Raw pager position, before any converter maps it.
     */
    private int mCurrent;

    public DotIndicatorView(Context context) {
        this(context, null);
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 6 * density;
    }

    public void attachToViewPager(ViewPager pager) {
        // Unregisters from the previous pager first so the old pager no longer drives this view.
        if (mPager != null) mPager.removeOnPageChangeListener(this);
        mPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            // Starts from the pager's current page, because onPageSelected only reports later
            // changes.
            mCurrent = pager.getCurrentItem();
        }
        invalidate();
    }

    public void setIndicatorConverter(IndicatorConverter converter) {
        mConverter = converter;
        invalidate();
    }

    public void setCenter(boolean center) {
        mCenter = center;
        invalidate();
    }

    public void setIndicatorSelectColor(int color) {
        mSelectColor = color;
        invalidate();
    }

    /**
     * 页数（有转换器时为实际页数）
     */
    public int getIndicatorCount() {
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        // With no pager or no adapter the count is 0, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        return mConverter == null ? count : mConverter.getIndicatorCount(count);
    }

    /**
     * 当前页（有转换器时为实际页）
     */
    public int getIndicatorIndex() {
        return mConverter == null ? mCurrent : mConverter.getIndicatorIndex(mCurrent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getIndicatorCount();
        if (count <= 0) return;
        int selected = getIndicatorIndex();
        // Total row width: e.g. 4 pages with radius 6 px and gap 12 px give 4*12 + 3*12 = 84 px.
        float width = count * mRadius * 2 + (count - 1) * mSpace;
        // A centred row starts at half the free width; otherwise it starts at the left padding.
        float x = mCenter ? (getWidth() - width) / 2 : getPaddingLeft();
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            x = drawDot(canvas, x, cy, i == selected);
        }
    }

    /**
     * 画一个点，返回下一个点的起点
     */
    protected float drawDot(Canvas canvas, float x, float cy, boolean selected) {
        mPaint.setColor(selected ? mSelectColor : mNormalColor);
        canvas.drawCircle(x + mRadius, cy, mRadius, mPaint);
        // The next dot starts at this dot's left edge plus its diameter and one gap.
        return x + mRadius * 2 + mSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height is the dot diameter rounded to the nearest pixel plus vertical padding,
        // e.g. radius 4.5 px gives 9 px plus padding.
        int h = (int) (mRadius * 2 + 0.5f) + getPaddingTop() + getPaddingBottom();
        // An EXACTLY height from the parent is kept; any other mode is replaced by the computed
        // height as EXACTLY.
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes redraw; scroll offsets are not animated.
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
