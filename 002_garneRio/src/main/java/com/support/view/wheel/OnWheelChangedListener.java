package com.support.view.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
	
	/**
	 * Receives the wheel's value before and after the change.
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
