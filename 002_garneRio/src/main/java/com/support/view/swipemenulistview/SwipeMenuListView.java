/*
 * Wraps the caller's adapter so that each row becomes a RowLayout: the adapter's view lying over a
 * right-aligned strip of buttons built from a SwipeMenu that the menu creator fills for that row.
 * Touch handling records the touch-down and its row and turns a mostly horizontal move past the
 * touch slop into a swipe. The swipe slides the row's content left by the finger's travel, and on
 * release the row settles fully open or closed. mOpenRow tracks the one row left open, which a
 * touch-down elsewhere closes. A button click closes its row and reports the row position, its
 * menu and the button index.
 */
package com.support.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show the buttons the menu creator made; a button reports the
 * row and the button's index.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Called after the row has closed; position is the row's adapter position and index is the
     * button's place in the menu's item list.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mTouchPosition = INVALID_POSITION;
    /**
     * Row under the last touch-down, or null when the touch was not on a RowLayout; a swipe only
     * ever moves this row.
     */
    private RowLayout mTouchRow;
    /**
     * The row whose menu is open, if any; set when a swipe settles open and cleared when it
     * closes.
     */
    private RowLayout mOpenRow;
    /**
     * True from the move that starts a swipe until the up or cancel that settles it.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list itself only sees the MenuAdapter wrapper, whose getWrappedAdapter gives back
        // the adapter passed in here.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the row whose menu is open. */
    public void smoothCloseMenu() {
        // The row is set straight back with no animation and then forgotten.
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index.
            View child = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
            mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
            // A touch-down on any other row, or on empty space, closes an open menu before the new
            // gesture starts.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                smoothCloseMenu();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            mSwiping = true;
            // Returning true takes the gesture from the child row, which then receives
            // ACTION_CANCEL, and sends the moves that follow to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A horizontal move past the touch slop on a row that has a menu. */
    private boolean startsSwipe(MotionEvent ev) {
        // With a slop of 16, a move of dx 30 and dy 10 starts a swipe, while dx 30 and dy 40 does
        // not and is left to vertical scrolling.
        float dx = ev.getX() - mDownX;
        return mTouchRow != null && mTouchRow.hasMenu()
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no row takes the touch-down, the moves come here without passing onInterceptTouchEvent.
        if (!mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            mSwiping = true;
            // The ListView has already seen the down and the early moves, so it gets a cancel copy
            // to drop its own scroll or press tracking; the copy is recycled after use.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mSwiping && mTouchRow != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The distance is how far the finger moved left, plus the menu width when the
                    // row started open, so an open row drags on from its open place: with buttons
                    // of 120 and 120, an open row dragged 100 to the right gives 140, which puts
                    // the content at -140.
                    mTouchRow.swipe((int) (mDownX - ev.getX()) + (mTouchRow.isOpen() ? mTouchRow.menuWidth() : 0));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    // settle returns true when the row ends open; an open row that settles closed
                    // stops being mOpenRow.
                    if (mTouchRow.settle()) {
                        mOpenRow = mTouchRow;
                    } else if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                    return true;
                default:
                    // Other actions, such as extra pointers, are swallowed while a swipe runs.
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view over the menu buttons, slid left to show them. */
    private class RowLayout extends FrameLayout {
        /**
         * Added first so it lies under the content, aligned to the right edge; it stays GONE until
         * a swipe begins.
         */
        private final LinearLayout menuView;
        private View content;
        private SwipeMenu menu;
        /**
         * Adapter position of the last bind; the click handler reads this field, so a recycled row
         * reports its current position.
         */
        private int position;
        private boolean open;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View view, SwipeMenu swipeMenu, int pos) {
            position = pos;
            // When the adapter returns the view it was given back as convertView, the content
            // stays in place; it is swapped only when the view changed.
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            menu = swipeMenu;
            // The buttons are rebuilt from the menu on every bind, and the row is reset to closed
            // with no offset, so a recycled row never shows another row's open state.
            menuView.removeAllViews();
            for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = swipeMenu.getMenuItem(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
                }
                if (item.getBackground() != null) {
                    button.setBackground(item.getBackground());
                }
                if (item.getIcon() != null) {
                    button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // The item's pixel width sets the button width; menuWidth adds up the same widths.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            open = false;
            content.setTranslationX(0);
        }

        boolean hasMenu() {
            // A row with a null or empty menu never starts a swipe.
            return menu != null && !menu.getMenuItems().isEmpty();
        }

        boolean isOpen() {
            return open;
        }

        int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                w += item.getWidth();
            }
            return w;
        }

        void swipe(int distance) {
            menuView.setVisibility(VISIBLE);
            // Clamped to 0..menuWidth: the content never moves right of its place, nor further
            // left than the buttons' total width.
            content.setTranslationX(-Math.max(0, Math.min(distance, menuWidth())));
        }

        /** Opens or closes the row by how far it was slid; true when it ends open. */
        boolean settle() {
            // Half the menu width decides: with a 240-pixel menu, a slide of 130 snaps open to
            // -240 and a slide of 100 closes.
            if (-content.getTranslationX() > menuWidth() / 2f) {
                content.setTranslationX(-menuWidth());
                open = true;
            } else {
                close();
            }
            return open;
        }

        void close() {
            content.setTranslationX(0);
            menuView.setVisibility(GONE);
            open = false;
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because view types and their count pass straight through, a reused convertView is a
            // RowLayout of the same view type, and its row.content is handed to the inner adapter
            // as that adapter's own convertView.
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            View content = mAdapter.getView(position, row.content, parent);
            // A new menu is made on every getView and tagged with the item's view type, so the
            // creator can build different buttons per type; with no creator the menu stays empty
            // and the row cannot swipe.
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            row.bind(content, menu, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the wrapped adapter itself, so its data change notices reach
            // the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
