/*
 * Simulates pull-to-refresh gestures. It scrolls the inner ScrollView to one end, then feeds the
 * widget's onTouchEvent a down, a move and an up at a single timestamp.
 */
package com.sx.tom.playktv.merchants;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;

/** A finger's pull on a pull-to-refresh list: down from its top, or up from its bottom. */
public class Pull {
	public static void down(PullToRefreshScrollView v) {
		v.getRefreshableView().scrollTo(0, 0);
		drag(v, 1000);
	}

	public static void up(PullToRefreshScrollView v) {
		ScrollView s = v.getRefreshableView();
		// The bottom offset is content height minus viewport height, clamped to 0 when the content
		// is shorter than the view.
		s.scrollTo(0, Math.max(0, s.getChildAt(0).getHeight() - s.getHeight()));
		drag(v, -1000);
	}

	private static void drag(PullToRefreshScrollView v, float dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 1200, so a pull down moves to 2200 and a pull up to 200.
		float y = 1200;
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
			MotionEvent e = MotionEvent.obtain(t, t, step[0], 100, y + step[1] * dy, 0);
			v.onTouchEvent(e);
			e.recycle();
		}
	}
}
