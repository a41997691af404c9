/*
 * Builds one-line TextView items for a wheel from text that a subclass supplies, all styled with
 * one shared set of settings. getItem reuses the cached view when there is one, fills in the text,
 * applies the style and tags the view with its index. getEmptyItem applies the style but sets no
 * text.
 */
package com.support.view.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

	public final static int DEFAULT_TEXT_COLOR = 0xFF101010;
	/**
	 * Applied in pixels, not scaled units, because configureTextView uses COMPLEX_UNIT_PX.
	 */
	public final static int DEFAULT_TEXT_SIZE = 24;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textColorCenter = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	/**
	 * Minimum item height in pixels, which defaults to the text size.
	 */
	private int viewHeight = DEFAULT_TEXT_SIZE;
	private int gravity = Gravity.CENTER;
	private boolean bold = false;
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColorCenter() {
		return textColorCenter;
	}

	public void setTextColorCenter(int textColor) {
		textColorCenter = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public boolean getIfBold() {
		return bold;
	}

	public void setIfBold(boolean bold) {
		this.bold = bold;
	}

	public void setHeight(int height) {
		this.viewHeight = height;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (cachedView == null) {
				cachedView = new TextView(context);
			}
			TextView textView = (TextView) cachedView;
			CharSequence text = getItemText(index);
			// A null item text is shown as an empty line.
			if (text == null) {
				text = "";
			}
			textView.setText(text);
			configureTextView(textView);
			cachedView.setTag(index);
			return cachedView;
		}
		return null;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = new TextView(context);
		}
		TextView textView = (TextView) cachedView;
		configureTextView(textView);
		return cachedView;
	}

	/**
	 * Runs on every bind, so a recycled view always takes the current settings, bold or not.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(gravity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setLines(1);
		view.setMinHeight(viewHeight);
		if (bold) {
			view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		} else {
			view.setTypeface(Typeface.DEFAULT);
		}
	}

	protected abstract CharSequence getItemText(int index);
}
