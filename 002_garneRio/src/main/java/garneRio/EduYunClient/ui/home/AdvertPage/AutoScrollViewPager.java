/*
 * Pager that advances one page every four seconds on the main thread while auto-scroll is on,
 * wrapping from the last page to the first; a self-reposting Runnable drives it, and
 * stopAutoScroll or detaching from the window halts it.
 */
package garneRio.EduYunClient.ui.home.AdvertPage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告轮播：startAutoScroll 后每隔几秒翻到下一页，到最后一页回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or at most one page the task ends without reposting, so
            // startAutoScroll must be called again once pages arrive.
            if (!mAutoScroll || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            // E.g. three pages at index 2: next is 3, so it wraps to 0.
            setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps repeated calls from running two chains, which would flip pages
        // twice as fast.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
