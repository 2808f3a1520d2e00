package com.sx.tom.playktv.Refresh.internal;

import android.view.View;

/**
 * A class which defines direct access to the setEmptyView method in the {@link android.widget.AdapterView} class.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * The adapter view will use the empty view.
	 * 
	 * @param emptyView
	 *            - The empty view that will be used when the adapter content is empty
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Call this method for setting an empty view.
	 * 
	 * @param emptyView
	 *            - The empty view that will be used when the adapter content is empty
	 */
	public void setEmptyView(View emptyView);
}
