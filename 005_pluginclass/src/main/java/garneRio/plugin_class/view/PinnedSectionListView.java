/*
 * On each scroll, finds the nearest section row at or above the first visible row and draws a copy
 * of it over the children in dispatchDraw. The view registers itself as its own scroll listener
 * and forwards every event to the listener callers set, so setOnScrollListener cannot switch the
 * pinning off. The copy is built from the adapter's getView once per section and reused until the
 * section changes; the next visible section row pushes it up through pinnedOffset.
 */
package garneRio.plugin_class.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section row above the first visible row drawn at its top, so the
 * teacher / parent divider stays in view while the members scroll under it.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    /** The adapter says which view types are section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener outerListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super so the registration bypasses the override below, which only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored, not registered: this view stays the real listener and passes each event on.
        outerListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerListener != null) outerListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerListener != null)
            outerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || visibleItemCount == 0) {
            // No pinning when the adapter lacks the pinned interface or no row is visible.
            pinnedView = null;
            return;
        }
        PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
        int section = -1;
        // Walks back to the nearest section row, e.g. firstVisibleItem 7 with sections at 0 and 5
        // gives 5.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (i < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        // The section row itself at the top needs no copy over it.
        if (section < 0 || (section == firstVisibleItem && getChildAt(0) != null && getChildAt(0).getTop() >= 0)) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Rebuilt only when the section changes or the copy was cleared; otherwise the measured
        // copy is reused.
        if (section != pinnedPosition || pinnedView == null) {
            // A null convertView gives a fresh view that is not shared with any row in the list.
            pinnedView = adapter.getView(section, null, this);
            // Width matches the list's content width; the unspecified height lets the row take its
            // natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up.
        pinnedOffset = 0;
        // Only the first section row below the top is checked; e.g. a copy 40 high with that row's
        // top at 25 gives offset -15, so the copy is drawn 15 px higher.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(position))) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getHeight()) pinnedOffset = top - pinnedView.getHeight();
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn inside the top and left padding, shifted by the push-up offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
