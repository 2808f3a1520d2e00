/*
 * A GridView that is always measured with a very large AT_MOST height, so it reports the height of
 * all its rows and can sit inside a ScrollView without scrolling itself.
 */
package com.sx.tom.playktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：量出全部行的高度，不再自己滚动。
 */
public class GridViewResize extends GridView {

	public GridViewResize(Context context) {
		super(context);
	}

	public GridViewResize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewResize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting MAX_VALUE right by two keeps the size within the 30 bits a MeasureSpec uses for
		// size; the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
