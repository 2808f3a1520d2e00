/*
 * Wraps a scrollable child between a header strip and a footer strip in a vertical LinearLayout,
 * and turns a vertical drag at either end into a pull. onInterceptTouchEvent watches MOVE events
 * and takes over the gesture once startDragIfNeeded sees the touch slop crossed while the subclass
 * reports the child at its top or bottom. onTouchEvent then sizes the pulled strip at half the
 * finger travel. Releasing at or past mThreshold calls startRefreshing, which pins that strip and
 * notifies the listener. From then on mRefreshing makes both touch handlers ignore input until
 * onRefreshComplete collapses both strips.
 */
package com.sx.tom.playktv.Refresh;

import android.content.Context;
import android.graphics.Color;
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

	/**
	 * Callback fired on release past the threshold; which method runs depends only on whether the
	 * header or the footer was the strip being pulled.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	/**
	 * While true, both touch handlers return false at once, so the child receives every touch and
	 * no new pull can begin.
	 */
	private boolean mRefreshing = false;

	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	private final int mThreshold;
	/**
	 * Y where the current gesture is anchored; startDragIfNeeded shifts it by the slop so the
	 * pulled height grows from zero.
	 */
	private float mInitialY;
	/**
	 * Set once a move passes the slop at a ready edge; it decides whether this view intercepts and
	 * whether UP or CANCEL ends a pull.
	 */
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
		// Threshold in pixels, rounded to nearest: at density 1.5, 60 × 1.5 + 0.5 = 90.5, which
		// truncates to 90 px.
		mThreshold = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "正在刷新...", "松开刷新");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "正在加载...", "松开加载");
		// This runs from the base constructor, before any subclass field initialisers, so
		// implementations must not rely on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);

		// super.addView is required because the overridden addView would put the strips inside the
		// refreshable view. The strips start at height 0, and weight 1 lets the middle child take
		// the remaining space.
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
		// A child goes into this layout directly while the refreshable view is still null or is
		// not a ViewGroup.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 数据加载完后调用，收起头部/尾部
	 */
	public final void onRefreshComplete() {
		// Clearing the flag re-enables touch handling. Both strips collapse to height 0 and GONE,
		// whichever one was refreshing.
		mRefreshing = false;
		resetLayouts();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh no gesture is tracked, and the child keeps all touches.
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Every DOWN re-anchors the gesture; interception can only begin on a later MOVE.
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
		// Returning true steals the rest of the gesture from the child, and later events go to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子 View 不处理时从这里开始跟踪
				mInitialY = event.getY();
				mIsBeingDragged = false;
				// Returning true on DOWN keeps the following MOVE and UP events coming here when
				// no child consumed the DOWN.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialY;
				if (!mIsBeingDragged) {
					startDragIfNeeded(dy);
				}
				if (mIsBeingDragged) {
					// Example at density 1.5: anchor 100 and finger at 300 give dy 200 and a
					// distance of 100 px. That passes the 90 px threshold, so the release label is
					// shown.
					int distance = pulledDistance(dy);
					mPulling.showPulled(distance, distance >= mThreshold);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Only a real UP at or past the threshold starts a refresh; a CANCEL or a
					// short pull collapses both strips.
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
		// Reached for UP or CANCEL when no drag was active, so the event is not consumed.
		return false;
	}

	/**
	 * 手指移动 dy 时头部/尾部被拉出的高度，往回推时为 0
	 */
	private int pulledDistance(float dy) {
		// Pushing back past the anchor gives 0, so the strip collapses rather than growing the
		// wrong way; for example, header pulled with dy -30 gives 0.
		if ((mPulling == mHeaderLayout && dy < 0) || (mPulling == mFooterLayout && dy > 0)) {
			return 0;
		}
		// Half the finger travel: dy 150 gives 75 px.
		return (int) (Math.abs(dy) / FRICTION);
	}

	private void startDragIfNeeded(float dy) {
		// The down-pull is checked first. The anchor moves by the slop so the strip starts at zero
		// instead of jumping by half the slop.
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPulling = mHeaderLayout;
			mInitialY += mTouchSlop;
		} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPulling = mFooterLayout;
			mInitialY -= mTouchSlop;
		}
	}

	/**
	 * 进入刷新状态并通知监听
	 */
	private void startRefreshing(boolean fromStart) {
		// The strip is pinned at exactly the threshold height whatever the release distance. The
		// listener runs last, so it may call onRefreshComplete at once.
		mRefreshing = true;
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		layout.showRefreshing(mThreshold);
		if (mOnRefreshListener2 != null) {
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
	static class LoadingLayout extends TextView {

		/**
		 * Labels shown while pulling, while refreshing, and once past the threshold.
		 */
		private final CharSequence mPullLabel;
		private final CharSequence mRefreshingLabel;
		private final CharSequence mReleaseLabel;

		LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
			super(context);
			mPullLabel = pull;
			mRefreshingLabel = refreshing;
			mReleaseLabel = release;
			setGravity(Gravity.CENTER);
			setTextColor(Color.parseColor("#666666"));
			setTextSize(14);
			setText(pull);
		}

		/**
		 * Picks the release label when past the threshold; a height of 0 also hides the strip.
		 */
		void showPulled(int height, boolean overThreshold) {
			setText(overThreshold ? mReleaseLabel : mPullLabel);
			setPulledHeight(height);
		}

		void showRefreshing(int height) {
			setText(mRefreshingLabel);
			setPulledHeight(height);
		}

		private void setPulledHeight(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			// Layout params are null until the strip has a parent; in that case only the
			// visibility changes.
			if (lp != null) {
				lp.height = height;
				setLayoutParams(lp);
			}
			// GONE at height 0 means the strip takes no space in the parent LinearLayout.
			setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
