/*
 * Callback for a click on a wheel item, given its index.
 */
package com.support.view.wheel;

public interface OnWheelClickedListener {

	public void onItemClicked(WheelView wheel, int itemIndex);
}
