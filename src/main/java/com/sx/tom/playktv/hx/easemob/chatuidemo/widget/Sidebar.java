/*
 * Draws the A to Z and # index beside a list. While touched, it jumps the linked ListView to the
 * first User whose header equals the touched letter. setListView must be called first; until then,
 * touches do not move the list.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;

/**
 * 联系人列表右侧的字母索引：按住某个字母时，列表滚到第一个分组头为该字母的联系人
 */
public class Sidebar extends View {
	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.parseColor("#8C8C8C"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets an equal slice of the height, and its baseline sits three
		// quarters down that slice. With 20px slices, A is drawn at 15.
		float height = (float) getHeight() / SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			canvas.drawText(SECTIONS[i], getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
	}

	/** y 坐标处的字母 */
	public String sectionAt(float y) {
		// Example: a height of 540 gives 20px slices, so y 45 maps to index 2, which is C.
		// Positions above or below the view are clamped to A or #, and a view with no height
		// always gives A.
		int index = getHeight() <= 0 ? 0 : (int) (y / ((float) getHeight() / SECTIONS.length));
		if (index < 0) {
			index = 0;
		}
		if (index >= SECTIONS.length) {
			index = SECTIONS.length - 1;
		}
		return SECTIONS[index];
	}

	/** 列表滚到第一个分组头为 letter 的行；没有这一行时不动，返回 false */
	public boolean scrollTo(String letter) {
		if (mListView == null || mListView.getAdapter() == null) {
			return false;
		}
		ListAdapter adapter = mListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Only User items count; the comparison ignores case, and a null header never matches.
			if (item instanceof User && letter.equalsIgnoreCase(((User) item).getHeader())) {
				mListView.setSelection(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The background changes while a finger is down and returns to transparent on release
			// or cancel.
			setBackgroundColor(Color.parseColor("#22000000"));
			scrollTo(sectionAt(event.getY()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
