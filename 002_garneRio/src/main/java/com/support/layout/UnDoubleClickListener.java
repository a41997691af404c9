/*
 * Drops clicks that arrive 200 ms or less after the last accepted one, and only accepted clicks
 * reset the timer. For example, clicks at 1000, 1150 and 1250 ms give two calls.
 */
package com.support.layout;

import android.view.View;

public abstract class UnDoubleClickListener implements View.OnClickListener {

	private long lastTime = 0;

	static final int DOUBLE_CLICK_OFFSET = 200;

	public abstract void onUnDoubleClick(View v);

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (lastTime == 0) {
			onUnDoubleClick(v);
			lastTime = currentTime;
		} else if (currentTime - lastTime > DOUBLE_CLICK_OFFSET) {
			onUnDoubleClick(v);
			lastTime = currentTime;
		}
	}

}
