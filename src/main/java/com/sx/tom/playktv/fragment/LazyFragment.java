/*
 * Tracks visibility from both pager hints and hide/show transactions, and calls lazyLoad every
 * time the fragment becomes visible, so lazyLoad can run many times.
 */
package com.sx.tom.playktv.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：可见时（setUserVisibleHint 或 hide/show）调用 lazyLoad
 */
public abstract class LazyFragment extends Fragment {
	/**
	 * True while shown; hiding sets it false without calling lazyLoad.
	 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isVisible = !hidden;
		if (!hidden) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
