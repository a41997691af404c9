/*
 * Callbacks marking when a wheel starts and finishes scrolling.
 */
package com.support.view.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	
	public void onScrollingStarted(WheelView wheel);
	
	public void onScrollingFinished(WheelView wheel);
}
