/*
 * Hides the soft keyboard using the window token of the focused view. With nothing focused it uses
 * the decor view, which belongs to the same window.
 */
package com.sx.tom.playktv.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘。
 */
public class InputKeyManager {

	/** 收起软键盘（如发送、搜索之后）。 */
	public static void closeVirtualKeyB(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
