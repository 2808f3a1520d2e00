/*
 * Converts dp to pixels using the screen density, rounding to nearest: 3 dp at density 1.5 gives
 * (int)(4.5 + 0.5) = 5. Also gives the screen width in pixels.
 */
package com.sx.tom.playktv.util;

import android.content.Context;

/**
 * dp 与像素的换算，屏幕尺寸。
 */
public class DensityUtil {

	/** dp 换算成像素，四舍五入。 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（像素）。 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
