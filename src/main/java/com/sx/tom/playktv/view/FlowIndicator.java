package com.sx.tom.playktv.view;

import com.sx.tom.playktv.view.banner.ViewFlow;

/**
 * Indicator attached to a ViewFlow. As a ViewSwitchListener it also hears view switches, and
 * onScrolled reports the scroll offsets in between.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator are attached to the View.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has changed. Typically an indicator would display
	 * this event in a FlowView.
	 * 
	 * @param h
	 *          Current horizontal scroll origin.
	 * @param v
	 *          Current vertical scroll origin.
	 * @param oldh
	 *          Previous horizontal scroll origin.
	 * @param oldv
	 *          Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
