/*
 * Adds a thin horizontal ProgressBar as a child of the WebView and drives it from a
 * WebChromeClient: updates below 100 show and advance it, and 100 hides it. Because the bar is a
 * child, it would scroll with the page, so onScrollChanged moves it by the scroll offset to keep
 * it at the visible top.
 */
package com.sx.tom.playktv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带一条细进度条的 WebView：加载时显示进度，加载完隐藏。
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels, rounded: at density 2 this is 6.5, which truncates to 6.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		// Absolute-position params place the bar at x 0, y 0 inside the WebView; onScrollChanged
		// later rewrites these coordinates.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setMax(100);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 makes the bar visible again, so a new page load brings it
				// back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * 进度条跟着页面滚动，始终在顶部
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// l and t are the new scroll offsets; using them as the bar's position cancels out the
		// page scroll.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
