/*
 * Lays out one child per adapter item side by side, each as wide as the view, and shows one at a
 * time by scrolling the group horizontally. A drag scrolls it directly; on release, endDrag picks
 * the target page from the drag distance, and snapToScreen animates there with the Scroller that
 * computeScroll advances each frame. A main-thread Runnable moves one page every timeSpan ms and
 * wraps back to the first; a touch pauses it until the finger lifts. Scroll and page changes go to
 * the FlowIndicator, whose dot count comes from mSideBuffer, not the child count.
 */
package com.sx.tom.playktv.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 横向翻页的广告轮播：adapter 的每一项占满一屏宽，左右拖动翻页，
 * startAutoFlowTimer 后每隔 timeSpan 毫秒自动翻到下一页，最后一页之后回到第一页。
 * 翻页时通知 FlowIndicator。
 */
public class ViewFlow extends ViewGroup {

	/**
	 * 翻到某一页时的回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_DURATION = 400;

	private int mCurrentScreen = 0;
	/** 实际图片张数，指示器画这么多个点 */
	private int mSideBuffer = 1;
	private FlowIndicator mIndicator;

	private Scroller mScroller;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private boolean mIsBeingDragged;

	private long timeSpan = 3000;
	private boolean mAutoFlow = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The task re-posts itself on each run, so one start keeps it going until stopAutoFlowTimer, a
	 * touch down or detachment removes it; with 3 pages it shows 0, 1, 2, 0.
	 */
	private Runnable mAutoFlowTask = new Runnable() {
		@Override
		public void run() {
			int count = getChildCount();
			if (count > 0) {
				snapToScreen((mCurrentScreen + 1) % count);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 为 adapter 的每一项建一页，显示第 initialPosition 页
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Every page is built up front, with no view recycling.
				addView(adapter.getView(i, null, this));
			}
		}
		// Setting -1 makes switchTo in setSelection see a change, so the indicator is told even
		// when initialPosition equals the old page.
		mCurrentScreen = -1;
		setSelection(initialPosition);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			// Re-attaching makes the indicator read the new count and measure itself again.
			mIndicator.setViewFlow(this);
		}
	}

	/**
	 * 指示器显示的点数：实际图片张数
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public int getSelectedItemPosition() {
		return mCurrentScreen;
	}

	/**
	 * 直接跳到某一页
	 */
	public void setSelection(int position) {
		if (getChildCount() == 0) {
			mCurrentScreen = 0;
			return;
		}
		// Out-of-range positions are clamped, e.g. 5 with 3 pages gives page 2.
		position = Math.max(0, Math.min(position, getChildCount() - 1));
		mScroller.forceFinished(true);
		// Before the first layout getWidth() is 0, so this scrolls to 0; onLayout later scrolls to
		// mCurrentScreen once the width is known.
		scrollTo(position * getWidth(), 0);
		switchTo(position);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing any pending task first means a second call does not leave two tasks running.
		handler.removeCallbacks(mAutoFlowTask);
		handler.postDelayed(mAutoFlowTask, timeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		handler.removeCallbacks(mAutoFlowTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending page-turn task, so it stops running for a view that is no longer
		// attached.
		handler.removeCallbacks(mAutoFlowTask);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Unless the parent fixes the height, the children measure freely and the tallest one sets
		// the group's height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i sits at x = i * width, so scrollX = i * width shows it.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// A layout pass during an animation or a drag keeps the current scroll. Otherwise the view
		// lines up on the current page, which also corrects a scroll made while the width was 0.
		if (mScroller.isFinished() && !mIsBeingDragged) {
			scrollTo(Math.max(0, mCurrentScreen) * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame, so the animation continues until computeScrollOffset returns
			// false.
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The indicator hears every scroll step, including each animation frame.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastMotionX = ev.getX();
				mIsBeingDragged = false;
				// 手指按住时不自动翻页
				handler.removeCallbacks(mAutoFlowTask);
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal movement beyond the touch slop starts a drag, so taps still
				// reach the pages and vertical moves stay with the parent.
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					startDrag(ev.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag(false);
				break;
		}
		// Returning true takes the gesture away from the children, and later events go to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastMotionX = ev.getX();
				handler.removeCallbacks(mAutoFlowTask);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					startDrag(ev.getX());
				}
				if (mIsBeingDragged) {
					// A finger moving left gives a positive dx and scrolls toward later pages; the
					// scroll is kept between the first and last pages.
					int dx = (int) (mLastMotionX - ev.getX());
					mLastMotionX = ev.getX();
					int max = (getChildCount() - 1) * getWidth();
					scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				// UP always snaps, even when there was no drag, while CANCEL snaps only after a
				// real drag.
				endDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag(false);
				break;
		}
		return true;
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		mLastMotionX = x;
		// Stops any snap animation so the finger takes over from the current position.
		mScroller.forceFinished(true);
		// 横向拖动时不让外面的 ScrollView 抢走事件
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * 松手：拖过四分之一屏宽就翻页，否则回到原页；然后恢复自动翻页
	 */
	private void endDrag(boolean snap) {
		if (mIsBeingDragged || snap) {
			int width = getWidth();
			int target = mCurrentScreen;
			if (width > 0) {
				// The offset from the current page decides the target. With width 720, a 200 px
				// drag to the left passes 180 and picks the next page, while 150 px snaps back.
				int offset = getScrollX() - mCurrentScreen * width;
				if (offset > width / 4) {
					target++;
				} else if (offset < -width / 4) {
					target--;
				}
			}
			snapToScreen(target);
		}
		mIsBeingDragged = false;
		if (mAutoFlow) {
			handler.removeCallbacks(mAutoFlowTask);
			// The auto timer starts again, a full timeSpan after release.
			handler.postDelayed(mAutoFlowTask, timeSpan);
		}
	}

	private void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// The Scroller animates from the current scroll over SNAP_DURATION ms. The page index and
		// the indicator change when the animation starts, not when it ends.
		int dx = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		invalidate();
		switchTo(whichScreen);
	}

	private void switchTo(int position) {
		// The indicator is notified only when the page actually changes.
		if (position != mCurrentScreen) {
			mCurrentScreen = position;
			if (mIndicator != null) {
				mIndicator.onSwitched(getChildAt(position), position);
			}
		}
	}
}
