/*
 * EditText that clears its hint while it has focus and restores the hint when focus leaves. Every
 * constructor installs the hint listener through super, and setOnFocusChangeListener is overridden
 * to store a caller's listener, which runs after the hint has been changed rather than replacing
 * it.
 */
package com.support.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 当焦点来到EditText时自动隐藏提示
 */
public class HintEditText extends EditText {

	private String mHintStr;
	private OnFocusChangeListener onFocusChangeListener;

	public HintEditText(Context context) {
		super(context);
		initView();
	}

	public HintEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HintEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		// Registered through super because the override below only stores the caller's listener.
		super.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					CharSequence hint = getHint();
					// The hint is saved on every focus gain, so one set while unfocused is kept,
					// but one set while focused is replaced by the saved value on blur.
					mHintStr = hint == null ? null : hint.toString();
					setHint("");
				} else {
					setHint(mHintStr);
				}
				if (onFocusChangeListener != null) {
					onFocusChangeListener.onFocusChange(v, hasFocus);
				}
			}
		});
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		this.onFocusChangeListener = l;
	}

}
