/*
 * Draws a looping vertical text picker. onDraw paints the selected item and SIDE_ITEMS items on
 * each side, each shifted by the drag offset mMoveLen and scaled and faded by its distance from
 * the center. onTouchEvent adds finger movement to mMoveLen. Each time the offset passes half an
 * item, it moves mCurrentSelected one step, wrapping through indexOf, and takes a whole item off
 * the offset. On release the offset is cleared and the listener receives the selected text.
 */
package com.sx.tom.playktv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动选择的文字列表：选中项在中间、字最大，两边的渐小渐淡。列表首尾相接。
 * 手指抬起后停在最近的一项，并把它的文字交给 onSelectListener。
 */
public class PickerView extends View {

	/** 中间一项上下各显示几项 */
	private static final int SIDE_ITEMS = 2;

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private onSelectListener mSelectListener;

	private Paint mPaint;
	private float mMaxTextSize;
	private float mItemHeight;
	/** 手指拖动的偏移 */
	private float mMoveLen = 0;
	private float mLastDownY;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.parseColor("#333333"));
		float density = context.getResources().getDisplayMetrics().density;
		mMaxTextSize = 20 * density;
		mItemHeight = 40 * density;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * The list is kept by reference, not copied, so later changes to it show on the next draw; the
	 * selection returns to the first item.
	 */
	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		// Out-of-range indexes are ignored and leave the current selection as it was.
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is five rows, e.g. 200 px at density 2.
		int defaultHeight = (int) (mItemHeight * (SIDE_ITEMS * 2 + 1));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > 0) {
			// Row height follows the real view height split into five rows, replacing the
			// constructor's dp values; e.g. h = 300 gives 60 px rows and a 30 px largest font.
			mItemHeight = h / (float) (SIDE_ITEMS * 2 + 1);
			mMaxTextSize = mItemHeight / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mDataList.size();
		if (size == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
			// 项数少于显示行数时不重复画
			if (size < SIDE_ITEMS * 2 + 1 && Math.abs(i) > (size - 1) / 2) {
				continue;
			}
			float offset = i * mItemHeight + mMoveLen;
			// scale falls linearly from 1 at the center to 0 at three rows away. For example, with
			// 40 px rows an item one row off has offset 40 and scale 1 - 40/120 ≈ 0.67, which
			// gives about 83% of the largest font and alpha 196.
			float scale = 1 - Math.min(1f, Math.abs(offset) / (mItemHeight * (SIDE_ITEMS + 1)));
			mPaint.setTextSize(mMaxTextSize * (0.5f + 0.5f * scale));
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// drawText takes a baseline, and top is negative, so subtracting half of bottom + top
			// centers the glyphs on the row's middle.
			float baseline = centerY + offset - (fm.bottom + fm.top) / 2;
			canvas.drawText(mDataList.get(indexOf(mCurrentSelected + i)), x, baseline, mPaint);
		}
	}

	private int indexOf(int position) {
		int size = mDataList.size();
		// Adding size before the second modulo brings negative positions into range, e.g. -1 with
		// 5 items gives 4. Callers reach this only with a non-empty list.
		return ((position % size) + size) % size;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.size() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownY = event.getY();
				// Keeps parent scroll views from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += event.getY() - mLastDownY;
				mLastDownY = event.getY();
				// 往下拉过半项，选中上一项；往上推过半项，选中下一项
				while (mMoveLen > mItemHeight / 2) {
					mCurrentSelected = indexOf(mCurrentSelected - 1);
					mMoveLen -= mItemHeight;
				}
				while (mMoveLen < -mItemHeight / 2) {
					mCurrentSelected = indexOf(mCurrentSelected + 1);
					mMoveLen += mItemHeight;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps straight onto the selected item without animation; the listener is called
				// on every release, even when the selection did not change.
				mMoveLen = 0;
				invalidate();
				if (mSelectListener != null) {
					mSelectListener.onSelect(mDataList.get(mCurrentSelected));
				}
				break;
		}
		return true;
	}
}
