/*
 * Sets a minimum height on a list root inside a scroll view: the screen height minus the status
 * bar, the title bar and a given number of extra bars, all sized in dp and converted to pixels.
 */
package com.sx.tom.playktv.util;

import android.content.Context;
import android.view.View;

/**
 * 放在 ScrollView 里的列表根布局（list_root）至少撑满标题栏以下的屏幕，
 * 这样列表为空时 EmptyLayout 的提示显示在屏幕中间，也能下拉刷新。
 */
public class ResizeUtil {

	/** 状态栏高度（dp）。 */
	private static final int STATUS_BAR_DP = 25;
	/** 标题栏高度（dp）。 */
	private static final int TITLE_BAR_DP = 48;
	/** 标题栏以下、列表以上的每一条栏（选项卡、筛选条等）的高度（dp）。 */
	private static final int BAR_DP = 45;

	/**
	 * @param root 列表的根布局
	 * @param bars 标题栏以下、列表以上还有几条栏
	 */
	public static void ResizeListRoot(View root, int bars, Context context) {
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// With bars = 1 the dp total is 25 + 48 + 45 = 118; with bars = 0 it is 73.
		int height = screenHeight
				- DensityUtil.dip2px(context, STATUS_BAR_DP + TITLE_BAR_DP + BAR_DP * bars);
		// A result of zero or less leaves the minimum height unchanged.
		if (height > 0) {
			root.setMinimumHeight(height);
		}
	}
}
