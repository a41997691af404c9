/*
 * Builds a title bar from three click areas (left, middle and right), a one-pixel bottom divider,
 * and an extra hidden full-size container returned by getTitleView. The bar starts GONE and
 * becomes visible the first time a non-null view is put into any slot. Each slot holds at most one
 * view, because setting a slot clears it first. Taps on a slot pass through the 200 ms throttle
 * and reach the BarClickListener, which is read at tap time, so it can be set after the bar is
 * built.
 */
package com.support.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TitleBar extends RelativeLayout {

	private RelativeLayout mLeft;
	private RelativeLayout mRight;
	private RelativeLayout mMiddle;
    private RelativeLayout mView;

	private BarClickListener barClickListener;
	private View mLine;

	/**
	 * Defaults for height, slot padding and middle margin, in pixels. Only the four-argument
	 * constructor replaces them, and it does so before initLayout reads them.
	 */
	private int mTitleHeight = 100;

	private int mPadding = 10;
	private int mMidpadding = 200;

	public TitleBar(Context context) {
		super(context);
		initLayout();
	}

	public TitleBar(Context context, int height, int padding, int midpadding) {

		super(context);

		mTitleHeight = height;
		mPadding = padding;
		mMidpadding = midpadding;
		initLayout();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();

	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();

	}

    public View getTitleView(){return mView;}

	private void initLayout() {

		removeAllViews();
		// The bar stays hidden until content arrives; the slot setters switch it to VISIBLE.
		setVisibility(View.GONE);
		// The bar sets its own params so its parent receives the fixed height, for example 100 by
		// default.
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mTitleHeight));
		setBackgroundColor(Color.WHITE);

		mLeft = new RelativeLayout(getContext());
		mLeft.setPadding(mPadding, 0, mPadding, 0);
		RelativeLayout.LayoutParams params_l = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(mLeft, params_l);

		mLeft.setOnClickListener(new UnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                if (barClickListener != null) {
                    barClickListener.onClickLeft();
                }
            }
        });

		mMiddle = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params_m = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Equal side margins keep the middle slot clear of the left and right areas and keep its
		// content centred, for example 200 px each side by default.
		params_m.leftMargin = mMidpadding;
		params_m.rightMargin = mMidpadding;
		this.addView(mMiddle, params_m);
		mMiddle.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View v) {
				if (barClickListener != null) {
					barClickListener.onClickMiddle();
				}
			}
		});

		mRight = new RelativeLayout(getContext());
		mRight.setPadding(mPadding, 0, mPadding, 0);
		RelativeLayout.LayoutParams params_r = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The right slot is pinned to the right edge; the left slot sits at the left edge by
		// RelativeLayout's default.
		params_r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(mRight, params_r);
		mRight.setOnClickListener(new UnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                if (barClickListener != null) {
                    barClickListener.onClickRight();
                }
            }
        });

		mLine = new View(getContext());
		mLine.setBackgroundColor(Color.LTGRAY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(mLine, params);

        mView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params_v = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params_r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(mView, params_v);
        // The extra container stays hidden unless a caller of getTitleView shows it.
        mView.setVisibility(GONE);

	}

	public void setTitleLeft(View view) {

		mLeft.removeAllViews();

		if (view != null) {

			// Any non-null content reveals the bar; clearing a slot with null never hides it
			// again.
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			mLeft.addView(view, lp);

		}

	}

	public void setTitleRight(View view) {

		mRight.removeAllViews();

		if (view != null) {

			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			mRight.addView(view, lp);
		}
	}

	public void setTitleMiddle(View view) {

		mMiddle.removeAllViews();

		if (view != null) {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			// The middle child spans the slot width, so its own gravity decides the alignment.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mMiddle.addView(view, lp);
		}

	}

	public void setBarClickListener(BarClickListener listener) {

		this.barClickListener = listener;

	}

	public interface BarClickListener {

		public abstract void onClickLeft();

		public abstract void onClickRight();

		public abstract void onClickMiddle();
	}

	public void setLeftEnabled(boolean enalbe) {
		// The container decides whether taps go through, while the child's state drives its look;
		// both are set so they match.
		View view = mLeft.getChildAt(0);
		if (view != null) {
			view.setEnabled(enalbe);
		}
		mLeft.setEnabled(enalbe);

	}

	public void setRightEnabled(boolean enalbe) {
		View view = mRight.getChildAt(0);
		if (view != null) {
			view.setEnabled(enalbe);
		}
		mRight.setEnabled(enalbe);

	}

	public void setMidEnabled(boolean enalbe) {
		View view = mMiddle.getChildAt(0);
		if (view != null) {
			view.setEnabled(enalbe);
		}
		mMiddle.setEnabled(enalbe);
	}

	public boolean isLeftEnabled() {

		return mLeft.isEnabled();

	}

	public boolean isRightEnabled() {
		return mRight.isEnabled();

	}

	public boolean isMidEnabled() {
		return mMiddle.isEnabled();
	}

	/**
	 * Same as setTitleLeft(null), but without the visibility change.
	 */
	public void removeLeft() {
		mLeft.removeAllViews();
	}

	public void removeRight() {
		mRight.removeAllViews();

	}

	public void removeMid() {
		mMiddle.removeAllViews();
	}

	public View getRightView() {
		// Returns the slot's only view, or null when the slot is empty.
		return mRight.getChildAt(0);
	}

	public View getLeftView() {
		return mLeft.getChildAt(0);
	}

}
