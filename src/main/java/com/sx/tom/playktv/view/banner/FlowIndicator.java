package com.sx.tom.playktv.view.banner;

/**
 * Being a ViewSwitchListener, an indicator gets both view-switch callbacks and raw scroll offsets
 * from the ViewFlow it is attached to.
 */
public interface  FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * FlowIndicator is attached to the ViewFlow
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 *  <p>React to user scrolling in ViewFlow. This method is called when
	 * user is scrolling between Views.</p>
	 *
	 * <p>The h and v arguments represent the new values for ViewFlow.getScrollX()
	 * and ViewFlow.getScrollY(), and oldh and oldv represent the previous
	 * values.</p>
	 *
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
