package com.sx.tom.playktv.Refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines a Loading Layout. A Loading Layout can be Pullable and
 * Releaseable. The Layout will have to reflect this state.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Each label belongs to one state: refreshing, being pulled, or pulled far enough to release.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextTypeface(Typeface tf);
	
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setLoadingDrawable(Drawable drawable);

}
