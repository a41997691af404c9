// Stand-in for com.andview.refreshview.XRefreshView (the huxq17 pull-to-refresh container; served by no registry):
// a vertical container around one content view, with pull-down refresh, pull-up / scroll-to-end load more,
// a custom header shown while refreshing and a custom footer shown while loading.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore();

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private XRefreshViewListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private View header, footer;
    private int nestedId = NO_ID;
    private View nested;
    private boolean pullRefresh = true, pullLoad, autoRefresh;
    private boolean refreshing, loading, completed;
    private final int touchSlop, pullDistance;
    private float downY;
    private int dragging; // 1 down (refresh), -1 up (load more)

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    /**
     * Ignored here; the real view keeps its header shown this long after a refresh ends, while
     * stopRefresh here hides it at once.
     */
    public void setPinnedTime(int time) {
    }

    /**
     * Ignored here; in the real view this lets horizontal moves pass to the child, while this stub
     * tracks only vertical drags.
     */
    public void setMoveForHorizontal(boolean move) {
    }

    public void setNestedScrollView(int id) {
        nestedId = id;
        hookLater();
    }

    public void setNestedScrollView(View view) {
        nested = view;
        hookLater();
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
        hookLater();
    }

    /** AbsListView.setOnScrollListener reports a scroll at once, so the list is hooked once the screen is shown. */
    private void hookLater() {
        if (isAttachedToWindow())
            post(new Runnable() {
                @Override
                public void run() {
                    hookList();
                }
            });
    }

    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
        if (auto && isAttachedToWindow())
            startRefresh();
    }

    /**
     * Without a custom header nothing is shown while refreshing, unlike the real view, which
     * supplies a default header and footer.
     */
    public void setCustomHeaderView(View v) {
        if (header != null)
            removeView(header);
        header = v;
        if (v != null) {
            detach(v);
            v.setVisibility(refreshing ? VISIBLE : GONE);
            addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCustomFooterView(View v) {
        if (footer != null)
            removeView(footer);
        footer = v;
        if (v != null) {
            detach(v);
            v.setVisibility(GONE);
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static void detach(View v) {
        if (v.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) v.getParent()).removeView(v);
    }

    public void startRefresh() {
        if (refreshing || listener == null)
            return;
        refreshing = true;
        completed = false;
        if (header != null)
            header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        if (header != null)
            header.setVisibility(GONE);
    }

    private void startLoadMore() {
        if (loading || completed || !pullLoad || refreshing || listener == null)
            return;
        loading = true;
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            if (footer instanceof IFooterCallBack) {
                ((IFooterCallBack) footer).show();
                ((IFooterCallBack) footer).onStateLoading();
            }
        }
        listener.onLoadMore();
    }

    public void stopLoadMore() {
        loading = false;
        if (footer instanceof IFooterCallBack)
            ((IFooterCallBack) footer).onStateFinish();
        if (footer != null && !completed)
            footer.setVisibility(GONE);
    }

    /** hasComplete true: there is no more to load. */
    public void loadCompleted(boolean hasComplete) {
        completed = hasComplete;
        loading = false;
        if (footer instanceof IFooterCallBack) {
            IFooterCallBack f = (IFooterCallBack) footer;
            if (hasComplete)
                f.onCompleted();
            else
                f.onStateNormal();
            f.loadComplete(!hasComplete);
        }
        if (footer != null)
            footer.setVisibility(hasComplete ? VISIBLE : GONE);
    }

    public void loadCompleted(boolean hasComplete, boolean showFooter) {
        loadCompleted(hasComplete);
        if (footer != null && !showFooter && !hasComplete)
            footer.setVisibility(GONE);
    }

    private View content() {
        if (nested != null)
            return nested;
        if (nestedId != NO_ID) {
            View v = findViewById(nestedId);
            if (v != null)
                return v;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != header && c != footer)
                return c;
        }
        return null;
    }

    private void hookList() {
        View c = content();
        if (!(c instanceof AbsListView))
            return;
        ((AbsListView) c).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null)
                    scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null)
                    scrollListener.onScroll(view, first, visible, total);
                if (total > 0 && first + visible >= total)
                    startLoadMore();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hookList();
        if (autoRefresh)
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View c = content();
                if (dy > touchSlop && pullRefresh && !refreshing && (c == null || !c.canScrollVertically(-1)))
                    dragging = 1;
                else if (dy < -touchSlop && pullLoad && (c == null || !c.canScrollVertically(1)))
                    dragging = -1;
                return dragging != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1 && listener != null) {
                    float dy = ev.getY() - downY;
                    // The pull is only reported to the listener; unlike the real view, neither
                    // header nor content follows the finger, and the header just appears once the
                    // refresh starts.
                    listener.onHeaderMove(Math.min(1.0, dy / pullDistance), (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dragging == 1 && dy >= pullDistance)
                    startRefresh();
                else if (dragging == -1 && -dy >= touchSlop)
                    startLoadMore();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
