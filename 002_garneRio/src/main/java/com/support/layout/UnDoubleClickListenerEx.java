/*
 * Applies the same 200 ms throttle separately for each view id, so views with different ids
 * sharing one listener never block each other. Views without an id fall back to the single shared
 * timer.
 */
package com.support.layout;

import android.util.SparseArray;
import android.view.View;

public abstract class UnDoubleClickListenerEx extends UnDoubleClickListener {

	private SparseArray<Long> lastTimeArray = new SparseArray<>();

	@Override
	public final void onClick(final View v) {

		int mID = v.getId();
		if (mID == View.NO_ID) {

			super.onClick(v);
			
		}else {

			long currentTime = System.currentTimeMillis();

			long lastTime = lastTimeArray.get(mID, 0l);

			if (lastTime == 0) {
				onUnDoubleClick(v);
				lastTimeArray.put(mID, currentTime);
			} else if (currentTime - lastTime > DOUBLE_CLICK_OFFSET) {
				onUnDoubleClick(v);
				lastTimeArray.put(mID, currentTime);

			}
		}

	}


}
