package com.taldator.widget.time;

import com.taldator.view.WheelView;

/** An interface which listens data changes in the wheel */

public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel - the wheel view
	 * @param oldValue - the old value of current item
	 * @param newValue - the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
