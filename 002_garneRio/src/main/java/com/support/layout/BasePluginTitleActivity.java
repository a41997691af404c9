/*
 * Adds a title bar to plugin activities. Both setContentView overloads wrap the content in a
 * BaseLayout, install it, call the subclass's initTitle and then register this activity as the
 * bar's click listener. The text setters turn strings into styled TextViews: the left and right
 * slots reuse an existing TextView, while the middle always gets a new one. The enable setters
 * only touch the bar when the state changes. By default a left tap finishes the activity, and
 * right or middle taps do nothing.
 */
package com.support.layout;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.util.ResourcesUtil;

public abstract class BasePluginTitleActivity extends BasePluginActivity
		implements TitleBar.BarClickListener {

	protected BaseLayout mBaseLayout;

	@Override
	public final void setContentView(int layoutResID) {

		// mBaseLayout is created here, so every title method needs setContentView to have run
		// first.
		mBaseLayout = new BaseLayout(that, layoutResID);

		// When that is a different activity from this one, the layout goes to it; otherwise this
		// activity's own window receives it through super.
		if ((that != null) && (that != this)) {
			that.setContentView(mBaseLayout) ;
		}else {
			super.setContentView(mBaseLayout);
		}
		initTitle();
		contentInit();

	}


	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public final void setContentView(View view) {

		mBaseLayout = new BaseLayout(that, view);

		if ((that != null) && (that != this)) {
			that.setContentView(mBaseLayout);
		}else {
			super.setContentView(mBaseLayout);
		}
		initTitle();
		contentInit();

	}

	public void setTitleLeft(CharSequence str) {

		// Null or empty text clears the left slot instead of showing an empty label.
		if (TextUtils.isEmpty(str)) {
			mBaseLayout.setTitleLeft(null);

		} else {

			View view = mBaseLayout.getLeftView();
			// An existing TextView keeps its styling and only its text changes; any other view is
			// replaced by a new styled label.
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(str);
			} else {
				TextView left = new TextView(that);
				left.setTextColor(ResourcesUtil.getInstance(that)
						.getColorStateList("titlebar_text_color"));
				left.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourcesUtil.getInstance(that).getMediumTextSize());
				left.setText(str);
				left.setGravity(Gravity.CENTER_VERTICAL);
				// Duplicating parent state lets the color state list follow the slot's pressed and
				// enabled state.
				left.setDuplicateParentStateEnabled(true);
				mBaseLayout.setTitleLeft(left);
			}

		}

	}

	public void setTitleLeftByResource(int resourceId) {

		ImageView right = new ImageView(that);
		right.setImageResource(resourceId);
		right.setDuplicateParentStateEnabled(true);

		setTitleLeft(right);

	}

	public void setTitleLeft(View view) {

		mBaseLayout.setTitleLeft(view);
	}

	/**
	 * 设置默认的返回键
	 */
	public void setDefaultBack() {
		// The back view comes from the host. Left taps call onClickLeft, which finishes the
		// activity unless a subclass overrides it.
		setTitleLeft(mHostInterface.getDefauleBackView());
	}

	public void setTitleRight(View view) {

		mBaseLayout.setTitleRight(view);
	}

	public void setTitleRight(CharSequence str) {

		if (TextUtils.isEmpty(str)) {
			mBaseLayout.setTitleRight(null);

		} else {

			View view = mBaseLayout.getRightView();
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(str);
			} else {
				TextView right = new TextView(that);
				right.setTextColor(ResourcesUtil.getInstance(that)
						.getColorStateList("titlebar_text_color"));
				right.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourcesUtil.getInstance(that).getMediumTextSize());
				right.setText(str);
				right.setGravity(Gravity.CENTER_VERTICAL);
				right.setDuplicateParentStateEnabled(true);
				mBaseLayout.setTitleRight(right);
			}

		}

	}

	public void setTitleMiddle(View view) {

		mBaseLayout.setTitleMiddle(view);
	}

	public void setTitleMiddle(String title) {

		if (TextUtils.isEmpty(title)) {
			mBaseLayout.setTitleMiddle(null);

		} else {

			TextView middleV = new TextView(that);
			middleV.setTextColor(ResourcesUtil.getInstance(that).getColor(
					"app_titleBar_text_color"));
			// Titles longer than 8 characters get the smaller medium size; for example, a
			// 10-character title uses getMediumTextSize.
			if (title.length() > 8) {
				middleV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourcesUtil.getInstance(that).getMediumTextSize());
			} else {
				middleV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourcesUtil.getInstance(that).getTitleTextSize());
			}
			middleV.setGravity(Gravity.CENTER);
			middleV.setMaxLines(1);
			middleV.setEllipsize(TextUtils.TruncateAt.END);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int densityWidth = dm.widthPixels;
			float density = dm.density;
			int densityDpi = dm.densityDpi;
			// On one specific screen configuration and device model, a 12-character title is cut
			// to its first 10 characters plus an ellipsis.
			if (densityWidth == 720 && density == 2 && densityDpi == 320) {
				if (title.length() == 12 && Build.BRAND.equals("Xiaomi")
						&& Build.MODEL.equals("2013022")) {
					title = title.substring(0, title.length() - 2) + "...";
				}
			}

			middleV.setText(title);
			mBaseLayout.setTitleMiddle(middleV);
			// Disabling the middle slot makes it ignore taps, so onClickMiddle is not reached
			// until setMidEnabled(true) is called.
			this.setMidEnabled(false);

		}

	}

	public void setTitleRightByResource(int resourceId) {

		ImageView right = new ImageView(that);
		right.setImageResource(resourceId);
		right.setDuplicateParentStateEnabled(true);
		setTitleRight(right);
	}

	public void setTitleVisibility(int visibility) {

		mBaseLayout.setTitleVisibility(visibility);
	}

	public void removeLeft() {

		mBaseLayout.removeLeft();
	}

	public void removeRight() {

		mBaseLayout.removeRight();

	}

	public void removeMid() {

		mBaseLayout.removeMid();

	}

	public abstract void initTitle();

	private void contentInit() {

		mBaseLayout.setBarClickListener(this);
	}

	public View getTitleBar() {

		return mBaseLayout.getTitleLayout();
	}

	public View getTitleView() {

		View title = mBaseLayout.getTitleLayout();
		return title instanceof TitleBar ? ((TitleBar) title).getTitleView()
				: null;
	}

	public int getTitleHeight() {
		// Reads the height from the bar's layout params, for example 90 for the fallback bar built
		// by BaseLayout.
		return mBaseLayout.getTitleLayout().getLayoutParams().height;
	}

	@Override
	public void onClickRight() {

	}

	@Override
	public void onClickLeft() {

		finish();
	}

	@Override
	public void onClickMiddle() {

	}

	public void setLeftEnabled(boolean enalbe) {

		// Skips the call when the requested state already matches the left container.
		if (enalbe != mBaseLayout.isLeftEnabled()) {
			mBaseLayout.setLeftEnabled(enalbe);
		}
	}

	public void setRightEnabled(boolean enalbe) {

		if (enalbe != mBaseLayout.isRightEnabled()) {
			mBaseLayout.setRightEnabled(enalbe);
		}
	}

	public void setMidEnabled(boolean enalbe) {

		if (enalbe != mBaseLayout.isMidEnabled()) {
			mBaseLayout.setMidEnabled(enalbe);
		}
	}

	public boolean isLeftEnabled() {

		return mBaseLayout.isLeftEnabled();

	}

	public boolean isRightEnabled() {
		return mBaseLayout.isRightEnabled();

	}

	public boolean isMidEnabled() {
		return mBaseLayout.isMidEnabled();
	}

}
