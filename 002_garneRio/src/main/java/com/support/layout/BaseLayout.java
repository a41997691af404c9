/*
 * Builds a vertical container that puts a title bar above a screen's content and passes the title
 * operations on to that bar. The two content constructors take the bar from the host interface
 * when the application context implements onHostInterface, and build a local one otherwise. They
 * add the bar first through initLayout and only then inflate or add the content, so the bar sits
 * at the top. The one-argument constructor adds no bar, which leaves mTitlebar null.
 */
package com.support.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.support.impl.HostImpl;
import com.support.inf.onHostInterface;

public class BaseLayout extends LinearLayout {

	private TitleBar mTitlebar;

	/**
	 * Fallback bar with height 90, side padding 20 and middle-slot margin 160, all in pixels,
	 * since TitleBar uses them as layout params and padding.
	 */
	private static TitleBar newTitlebar(Context context) {
		return new TitleBar(context, 90, 20, 160);
	}


	public BaseLayout(Context context) {
		super(context);
	}
	public BaseLayout(Context context, int resId) {
		super(context);

		if (context.getApplicationContext() instanceof onHostInterface) {

			mTitlebar = HostImpl.getHostInterface(context).getTitleBar(context);

		} else {
			mTitlebar = newTitlebar(context);
		}
		initLayout();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the resource's views after the title bar.
		inflater.inflate(resId, this);
	}

	public BaseLayout(Context context, View contentView) {

		super(context);

		if (context.getApplicationContext() instanceof onHostInterface) {

			mTitlebar = HostImpl.getHostInterface(context).getTitleBar(context);

		} else {
			mTitlebar = newTitlebar(context);
		}
		initLayout();
		// A MATCH_PARENT height lets the content fill the space left below the bar.
		addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void initLayout() {
		setOrientation(LinearLayout.VERTICAL);
		// If the bar is null, nothing is added and getTitleLayout returns null.
		if (mTitlebar != null) {
			addView(mTitlebar);
		}
	}

	public View getTitleLayout() {
		return mTitlebar;
	}

	public TitleBar getTitleBar() {
		return mTitlebar;
	}

	public View getTitleView() {
		return mTitlebar != null ? mTitlebar.getTitleView() : null;
	}

	public void setTitleLeft(View view) {
		mTitlebar.setTitleLeft(view);
	}

	public void setTitleRight(View view) {
		mTitlebar.setTitleRight(view);

	}

	public void setTitleMiddle(View view) {
		mTitlebar.setTitleMiddle(view);

	}

	public void setBarClickListener(TitleBar.BarClickListener listener) {
		mTitlebar.setBarClickListener(listener);

	}

	public void setLeftEnabled(boolean enalbe) {
		mTitlebar.setLeftEnabled(enalbe);

	}

	public void setRightEnabled(boolean enalbe) {
		mTitlebar.setRightEnabled(enalbe);

	}

	public void setMidEnabled(boolean enalbe) {
		mTitlebar.setMidEnabled(enalbe);

	}

	public boolean isLeftEnabled() {

		return mTitlebar.isLeftEnabled();

	}

	public boolean isRightEnabled() {
		return mTitlebar.isRightEnabled();

	}

	public boolean isMidEnabled() {
		return mTitlebar.isMidEnabled();
	}

	/**
	 * Removal calls the setter with null, which empties the slot but leaves the bar visible.
	 */
	public void removeLeft() {
		mTitlebar.setTitleLeft(null);
	}

	public void removeRight() {
		mTitlebar.setTitleRight(null);

	}

	public void removeMid() {
		mTitlebar.setTitleMiddle(null);
	}

	public View getRightView() {
		return mTitlebar.getRightView();
	}

	public View getLeftView() {
		return mTitlebar.getLeftView();
	}

	public void setTitleVisibility(int visibility) {
		mTitlebar.setVisibility(visibility);
	}

}
