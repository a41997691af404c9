/*
 * Draws a vertical column of adapter items and turns drags and flings into a pixel offset from the
 * current item. The gesture detector and the fling runnable feed deltas into doScroll, which moves
 * currentItem by whole item heights and keeps the rest in scrollingOffset; justify then snaps to
 * the nearest item and ends the scroll. rebuild fills a private LinearLayout with the rows around
 * currentItem, which onMeasure sizes, onLayout places and onDraw paints shifted by
 * scrollingOffset.
 */
package com.support.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items (numbers, names): drag or fling it, and it settles on the item in the
 * middle, the current item. Optionally cyclic, with a band behind the middle item and shadows.
 */
public class WheelView extends View {

    /**
     * Gradient colors for the shadows; the top one runs top to bottom and the bottom one bottom to
     * top, so the first color lies at the outer edges.
     */
    private static final int[] SHADOWS_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Height of one row, read from the first row in onMeasure; while it is 0, drags and taps do
     * nothing.
     */
    private int itemHeight = 0;
    private boolean cyclic = false;
    private boolean showShadow = true;
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;

    /** Pixels the wheel is dragged away from the current item. */
    private int scrollingOffset;
    /**
     * Set by the first scroll step of a gesture and cleared in justify, so the started and
     * finished listeners fire once per gesture.
     */
    private boolean isScrolling;
    private final Scroller scroller;
    /**
     * Last scroller position read by flingRunnable; each frame scrolls by the difference from it.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the finger takes hold of the wheel.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so the negation makes a
                // downward finger move a positive offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts from 0, so the last position is reset to match; the wide bounds
                // keep the scroller from clamping, and the negated velocity gives the same sign as
                // a drag.
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                post(flingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight > 0) {
                    int distance = (int) e.getY() - getHeight() / 2;
                    // Rounds the distance from the center to the nearest whole item, away from
                    // zero at half: with itemHeight 40, a tap 30 px below gives (30 + 20) / 40 = 1
                    // item down, 15 px gives 35 / 40 = 0, and 30 px above gives -50 / 40 = -1.
                    int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
                    int item = currentItem + items;
                    if (isValidItemIndex(item)) {
                        int count = viewAdapter.getItemsCount();
                        // Wraps the target into 0..count-1 for a cyclic wheel, e.g. -1 with 12
                        // items becomes 11; in-range indexes pass unchanged.
                        item = ((item % count) + count) % count;
                        for (OnWheelClickedListener l : clickingListeners) {
                            l.onItemClicked(WheelView.this, item);
                        }
                    }
                }
                return true;
            }
        });
    }

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = lastScrollY - y;
                lastScrollY = y;
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                }
                // Reposts itself each frame until the scroller is finished, then snaps to the
                // nearest item.
                post(this);
            } else {
                justify();
            }
        }
    };

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Detaches from the old adapter first so its later changes no longer rebuild this
            // wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            // Keeps currentItem inside the new adapter's range; an empty adapter leaves it at 0.
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else {
                // Out-of-range indexes on a non-cyclic wheel are ignored.
                return;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Resetting the offset here is why doScroll saves its offset before calling this
            // method.
            scrollingOffset = 0;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            rebuild();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void setCenterDrawable(Drawable drawable) {
        centerDrawable = drawable;
        invalidate();
    }

    public void setShowShadow(boolean show) {
        showShadow = show;
        invalidate();
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (cyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void doScroll(int delta) {
        if (itemHeight == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole item heights passed, truncated toward zero; a positive offset (dragged down) moves
        // to earlier items. With itemHeight 40, currentItem 5 and offset 30, a delta of 20 gives
        // offset 50, count 1, pos 4 and remainder 10.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % itemHeight;
        if (cyclic) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
            fixPos = Math.min(fixPos, 0) == 0 && scrollingOffset > 0 ? 0 : fixPos;
        } else if (pos >= itemsCount) {
            // Likewise at the last item; count is then zero or negative, moving down the list.
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
            fixPos = scrollingOffset < 0 ? 0 : fixPos;
        }
        // setCurrentItem resets scrollingOffset to 0, so the offset is kept to subtract the items
        // moved afterwards; in the example 50 - 1 * 40 leaves 10.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            rebuild();
        }
        scrollingOffset = offset - count * itemHeight;
        // The ends of a non-cyclic wheel cannot be pulled further: at the first item no downward
        // offset remains, at the last no upward one.
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == itemsCount - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        } else if (Math.abs(scrollingOffset) > itemHeight) {
            // If the leftover still exceeds one item, only the remainder computed before the end
            // clamps is kept.
            scrollingOffset = fixPos;
        }
        invalidate();
    }

    private void justify() {
        // Snaps to the neighbour once the wheel is dragged more than half an item: with itemHeight
        // 40, an offset of 25 selects currentItem - 1, while -15 stays.
        if (itemHeight > 0 && Math.abs(scrollingOffset) > itemHeight / 2) {
            int step = scrollingOffset > 0 ? -1 : 1;
            int target = currentItem + step;
            if (isValidItemIndex(target)) {
                setCurrentItem(target, false);
            }
        }
        scrollingOffset = 0;
        invalidate();
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    /** Builds the visible items around the current item. */
    private void rebuild() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            // One row more than the visible half on each side, so partly shown rows exist while
            // dragging: 5 visible items give half 3 and the seven rows
            // currentItem-3..currentItem+3.
            int half = visibleItems / 2 + 1;
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                View view = itemView(i);
                // addView throws for a view that already has a parent, so a view still attached
                // elsewhere is detached first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                itemsLayout.addView(view);
            }
        }
        requestLayout();
        invalidate();
    }

    private View itemView(int index) {
        int count = viewAdapter.getItemsCount();
        View view = null;
        if (count > 0) {
            int real = cyclic ? ((index % count) + count) % count : index;
            if (real >= 0 && real < count) {
                view = viewAdapter.getItem(real, null, itemsLayout);
                // Only the current item's TextView gets the center color; the next rebuild renews
                // it when the item changes.
                if (view instanceof TextView && index == currentItem
                        && viewAdapter instanceof AbstractWheelTextAdapter) {
                    ((TextView) view).setTextColor(((AbstractWheelTextAdapter) viewAdapter).getTextColorCenter());
                }
            }
        }
        // Indexes outside a non-cyclic range still get a view, so the row count and onDraw's
        // offset stay fixed.
        if (view == null) {
            view = viewAdapter.getEmptyItem(null, itemsLayout);
        }
        if (view == null) {
            view = new View(getContext());
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsLayout == null) {
            rebuild();
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measures rows with unlimited height so each gets its natural height; the width is capped
        // unless unspecified.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(itemsLayout.getMeasuredWidth(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        // Measured again at the final width so every row takes exactly that width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
        if (itemHeight == 0) {
            // Without rows of height, falls back to an even share of the current height, which is
            // 0 before the first layout.
            itemHeight = getHeight() / Math.max(visibleItems, 1);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Wanted height is the visible rows: 40 px rows and 5 items give 200, cut to the limit
        // under AT_MOST.
        int height = itemHeight * visibleItems;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The items layout is not a child view, so it is placed here at full height and painted by
        // hand in onDraw.
        itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsLayout == null || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int center = getHeight() / 2;
        // Distance from the current row's middle to the view's middle: with itemHeight 40, 5
        // visible items and height 200, 20 + 40 * 3 - 100 = 40, so shifting up by 40 puts the
        // current row at 80..120.
        int offset = itemHeight / 2 + itemHeight * (visibleItems / 2 + 1) - center;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
            centerDrawable.draw(canvas);
        }
        canvas.save();
        canvas.translate(0, -offset + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (showShadow) {
            if (topShadow == null) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
            }
            // Each shadow covers the rows beside the middle one, 80 px for 40 px rows and 5 items.
            int h = itemHeight * Math.max(visibleItems / 2, 1);
            topShadow.setBounds(0, 0, getWidth(), h);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - h, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // Snaps only when no fling runs; a fling snaps when flingRunnable sees the scroller
        // finish.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return handled;
    }
}
