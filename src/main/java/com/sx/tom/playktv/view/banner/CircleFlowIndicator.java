/*
 * Draws one dot for each getViewsCount of the attached ViewFlow, in a row centered inside the
 * view. ViewFlow calls setViewFlow when the indicator is attached, onSwitched when the page
 * changes and onScrolled on every scroll. The filled dot's place comes from the current scroll
 * divided by the flow's width, so it slides between dots during a drag. The stored page index is
 * used only while the flow has no width.
 */
package com.sx.tom.playktv.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播下方的一排小圆点，每张图一个，当前图的点是实心白色，其余半透明。
 * 拖动时实心点跟着 ViewFlow 的滚动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int currentPosition = 0;
	private int currentScroll = 0;
	private float radius;
	private float spacing;
	private Paint activePaint;
	private Paint inactivePaint;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		spacing = 6 * density;
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activePaint.setColor(Color.WHITE);
		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint.setColor(Color.parseColor("#80FFFFFF"));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// A negative position is raised to 0.
		currentPosition = Math.max(0, view.getSelectedItemPosition());
		currentScroll = view.getScrollX();
		// The dot count may have changed, so the view is measured again.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width is the dot diameters plus the gaps plus padding, with 1 extra for rounding. For
		// example, 3 dots at density 2 take 3 * 16 + 2 * 12 = 72 px; before a flow is set the
		// count is 0 and only the padding remains.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * spacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float step = 2 * radius + spacing;
		float total = count * 2 * radius + (count - 1) * spacing;
		// 在 View 里水平居中
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * step, cy, radius, inactivePaint);
		}
		float position = currentPosition;
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			// For example, scrollX 1080 on a 720-wide flow gives 1.5, halfway between the second
			// and third dots.
			position = (float) currentScroll / viewFlow.getWidth();
		}
		// The modulo wraps positions past the last dot back toward the first; with count 3, a
		// position of 3.5 lands at 0.5.
		position = position % count;
		canvas.drawCircle(left + radius + position * step, cy, radius, activePaint);
	}
}
