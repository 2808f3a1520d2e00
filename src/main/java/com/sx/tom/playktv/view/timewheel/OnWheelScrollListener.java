package com.sx.tom.playktv.view.timewheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling is made
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling is over
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
