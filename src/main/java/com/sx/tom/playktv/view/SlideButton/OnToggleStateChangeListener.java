/*
 * Callback interface that reports a toggle's new boolean state.
 */
package com.sx.tom.playktv.view.SlideButton;

public interface OnToggleStateChangeListener {
	
	public abstract void onToggleStateChange(boolean state);
}
