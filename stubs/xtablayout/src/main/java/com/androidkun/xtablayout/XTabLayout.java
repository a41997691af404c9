// Stand-in for com.androidkun.xtablayout.XTabLayout (a TabLayout variant served by no registry): a row of text tabs,
// the first added is selected, a click selects a tab and tells the listener.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tab in this stub is a plain centred TextView that takes an equal share of one fixed row,
 * and the selected one only gets setSelected(true); unlike the library's tab layout, no indicator
 * is drawn and the row never scrolls.
 */
public class XTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final XTabLayout mParent;
        private final TextView mView;

        Tab(XTabLayout parent) {
            mParent = parent;
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setOnClickListener(v -> select());
        }

        public Tab setText(int resId) {
            mView.setText(resId);
            return this;
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (mSelected == null) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mTabs.indexOf(mSelected);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    void selectTab(Tab tab) {
        Tab old = mSelected;
        if (old == tab) {
            if (mListener != null) mListener.onTabReselected(tab);
            return;
        }
        mSelected = tab;
        if (old != null) old.mView.setSelected(false);
        tab.mView.setSelected(true);
        if (mListener != null) {
            if (old != null) mListener.onTabUnselected(old);
            mListener.onTabSelected(tab);
        }
    }
}
