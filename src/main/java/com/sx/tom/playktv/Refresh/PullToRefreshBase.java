package com.sx.tom.playktv.Refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：竖直的 LinearLayout，依次放头部、可刷新的 View、尾部。
 * 布局里写在它里面的子 View 会放进可刷新的 View 中。
 * 在顶部往下拉过阈值后松手调用 onPullDownToRefresh，在底部往上拉过阈值后松手调用 onPullUpToRefresh，
 * 之后一直处于刷新状态，直到调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动的距离是手指移动距离的一半 */
	static final float FRICTION = 2.0f;

	/** 头部/尾部刷新时的高度，也是松手即刷新的阈值 (dp) */
	static final int HEADER_HEIGHT_DP = 60;

	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能在顶部下拉 */
		PULL_FROM_START,
		/** 只能在底部上拉 */
		PULL_FROM_END,
		/** 两个方向都可以 */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	// 页面都同时实现了下拉和上拉，默认两个方向都可以
	private Mode mMode = Mode.BOTH;
	private boolean mRefreshing = false;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	private final int mThreshold;
	private float mInitialY;
	private boolean mIsBeingDragged = false;
	/** 正在拉动的一端：头部或尾部 */
	private LoadingLayout mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "正在刷新...", "松开刷新");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "正在加载...", "松开加载");
		mRefreshableView = createRefreshableView(context, attrs);

		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	/**
	 * 生成可刷新的 View（如 ScrollView）
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的 View 是否已滚到顶部，可以开始下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 可刷新的 View 是否已滚到底部，可以开始上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 布局中写在里面的子 View 加到可刷新的 View 里
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			if (!mRefreshing) {
				resetLayouts();
			}
		}
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * 同时设置头部和尾部的文字等
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}
		};
	}

	/**
	 * 数据加载完后调用，收起头部/尾部
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		resetLayouts();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfNeeded(event.getY() - mInitialY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子 View 不处理时从这里开始跟踪
				mInitialY = event.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialY;
				if (!mIsBeingDragged) {
					startDragIfNeeded(dy);
				}
				if (mIsBeingDragged) {
					int distance = pulledDistance(dy);
					mPulling.showPulled(distance, distance >= mThreshold);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (event.getActionMasked() == MotionEvent.ACTION_UP
							&& pulledDistance(event.getY() - mInitialY) >= mThreshold) {
						startRefreshing(mPulling == mHeaderLayout);
					} else {
						resetLayouts();
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * 手指移动 dy 时头部/尾部被拉出的高度，往回推时为 0
	 */
	private int pulledDistance(float dy) {
		if ((mPulling == mHeaderLayout && dy < 0) || (mPulling == mFooterLayout && dy > 0)) {
			return 0;
		}
		return (int) (Math.abs(dy) / FRICTION);
	}

	private void startDragIfNeeded(float dy) {
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPulling = mHeaderLayout;
			mInitialY += mTouchSlop;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPulling = mFooterLayout;
			mInitialY -= mTouchSlop;
		}
	}

	/**
	 * 进入刷新状态并通知监听
	 */
	private void startRefreshing(boolean fromStart) {
		mRefreshing = true;
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		layout.showRefreshing(mThreshold);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void resetLayouts() {
		mHeaderLayout.showPulled(0, false);
		mFooterLayout.showPulled(0, false);
	}

	/**
	 * 头部/尾部：一行文字，按状态显示拉动、松开、刷新的提示
	 */
	static class LoadingLayout extends TextView implements ILoadingLayout {

		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mLastUpdatedLabel;
		private CharSequence mState;

		LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
			super(context);
			mPullLabel = pull;
			mRefreshingLabel = refreshing;
			mReleaseLabel = release;
			mState = pull;
			setGravity(Gravity.CENTER);
			setTextColor(Color.parseColor("#666666"));
			setTextSize(14);
			updateText();
		}

		void showPulled(int height, boolean overThreshold) {
			mState = overThreshold ? mReleaseLabel : mPullLabel;
			setPulledHeight(height);
		}

		void showRefreshing(int height) {
			mState = mRefreshingLabel;
			setPulledHeight(height);
		}

		private void setPulledHeight(int height) {
			updateText();
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = height;
				setLayoutParams(lp);
			}
			setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		}

		private void updateText() {
			if (mLastUpdatedLabel != null && mLastUpdatedLabel.length() > 0) {
				setText(mState + "\n" + mLastUpdatedLabel);
			} else {
				setText(mState);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			changeLabel(mRefreshingLabel, refreshingLabel);
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			changeLabel(mPullLabel, pullLabel);
			mPullLabel = pullLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			changeLabel(mReleaseLabel, releaseLabel);
			mReleaseLabel = releaseLabel;
		}

		private void changeLabel(CharSequence old, CharSequence label) {
			if (mState == old) {
				mState = label;
				updateText();
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedLabel = label;
			updateText();
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
}
