/*
 * Supplies a ScrollView as the refreshable child and answers the base class's edge checks from its
 * scroll position and its single child's height.
 */
package com.sx.tom.playktv.Refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView。布局里写在它里面的唯一子 View 放进内部的 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// 不传 attrs，免得内部的 ScrollView 也带上外层的 id
		ScrollView scrollView = new ScrollView(context);
		// With fillViewport on, a short child is stretched to at least the ScrollView's height, so
		// the bottom test below never compares against a negative range.
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no content, the bottom counts as reached, so pull-up still works on an empty view.
		if (child == null) {
			return true;
		}
		// Example: child 1200 px in an 800 px view counts as at the bottom once scrollY reaches
		// 400.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
