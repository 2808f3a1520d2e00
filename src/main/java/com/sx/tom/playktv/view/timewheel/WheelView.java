/*
 * Shows a vertical list from a WheelAdapter around currentItem, with the center row shaded. A drag
 * adds finger movement to scrollingOffset, and doScroll turns each half row of offset into a
 * one-step setCurrentItem, which notifies the change listeners, then removes a full row. Cyclic
 * mode wraps indexes at both ends; otherwise the wheel stops at the first and last items. Scroll
 * listeners hear once when a drag starts and once when it ends, and the offset is cleared on
 * release without animation.
 */
package com.sx.tom.playktv.view.timewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：画出当前项和上下几项，上下拖动换项。当前项变了通知 OnWheelChangedListener，
 * 拖动开始和结束通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 默认字号 (dp)，setWheelSize 按屏幕密度换算 */
	private static final int TEXT_SIZE = 18;

	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private float textSize;
	private float itemHeight;
	private Paint paint;
	private Paint centerPaint;

	// 拖动
	private boolean isScrollingPerformed;
	private float scrollingOffset;
	private float lastTouchedY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint();
		centerPaint.setColor(Color.parseColor("#EEEEEE"));
		// Sizes come from the screen density right away, so onMeasure has values before any call
		// to setWheelSize.
		setWheelSize(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 按屏幕密度设字号和行高
	 */
	public void setWheelSize(double density) {
		if (density <= 0) {
			return;
		}
		textSize = (float) (TEXT_SIZE * density);
		// Rows are twice the text size; density 2 gives 36 px text, 72 px rows and a default
		// height of 360 px.
		itemHeight = textSize * 2;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 换了数据后，当前项超出范围的话落到最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// For example, item 7 with a 5-item adapter becomes 4, and a null or empty adapter gives
		// 0; listeners are not told of this change.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// The double modulo maps negatives into range, e.g. -1 with 12 items gives 11.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Setting the same index does nothing and notifies no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Width is the text size times the maximum length held between 4 and 10, so length 2 still
		// gives four text sizes.
		int defaultWidth = (int) (textSize * Math.max(4, Math.min(maxLength, 10)));
		int defaultHeight = (int) (itemHeight * VISIBLE_ITEMS);
		setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
				resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		// 选中行的底色
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// One row beyond the visible ones is drawn on each side, so rows sliding in during a drag
		// are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				// Wrapped rows are drawn only in cyclic mode with at least five items, so a short
				// list never shows one item twice.
				if (!isCyclic || count < VISIBLE_ITEMS) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			// ArrayWheelAdapter returns null out of range, and such rows are skipped.
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			// Row i sits i rows from the center, shifted by the drag offset, with the baseline
			// moved so the text is centered on the row.
			float y = centerY + i * itemHeight + scrollingOffset - (fm.bottom + fm.top) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// With no items, touches are still consumed.
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchedY = event.getY();
				if (getParent() != null) {
					// Keeps a surrounding scroll view from taking the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				scrollingOffset += event.getY() - lastTouchedY;
				lastTouchedY = event.getY();
				doScroll();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The current item is already set during the drag, so release only clears the
				// offset.
				scrollingOffset = 0;
				invalidate();
				if (isScrollingPerformed) {
					isScrollingPerformed = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				break;
		}
		return true;
	}

	/**
	 * 往下拖过半行换上一项，往上拖过半行换下一项；不循环时到头就停住
	 */
	private void doScroll() {
		int count = adapter.getItemsCount();
		while (scrollingOffset > itemHeight / 2) {
			// At the first item of a non-cyclic wheel the offset is held at half a row, which ends
			// the loop, so the wheel stops there.
			if (!isCyclic && currentItem == 0) {
				scrollingOffset = itemHeight / 2;
				break;
			}
			// Each step calls setCurrentItem, so listeners hear every item passed; a drag of 2.5
			// rows down reports two changes and leaves half a row of offset.
			setCurrentItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			// At the last item of a non-cyclic wheel the offset is held at minus half a row, so
			// upward drags stop there.
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = -itemHeight / 2;
				break;
			}
			setCurrentItem(currentItem + 1 >= count ? 0 : currentItem + 1);
			scrollingOffset += itemHeight;
		}
	}
}
