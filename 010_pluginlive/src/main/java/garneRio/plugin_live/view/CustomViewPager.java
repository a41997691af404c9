/*
 * Lets touch paging be switched off while setCurrentItem still works. Both touch hooks return
 * false when disabled, and because of the short-circuit the ViewPager sees none of those events.
 */
package garneRio.plugin_live.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势翻页的 ViewPager（setCurrentItem 仍可切换）
 */
public class CustomViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging off this consumes nothing, so a drag can't move the pager.
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off the pager never intercepts, so child views keep their own touches and
        // swipes.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
