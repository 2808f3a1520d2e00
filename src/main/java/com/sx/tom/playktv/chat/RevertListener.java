/*
 * Callback that hands over one ItemComment once it is loaded.
 */
package com.sx.tom.playktv.chat;

public interface RevertListener
{
	public void onDataLoaded(ItemComment comment);
}
