/*
 * Builds a short toast with a gray-border background and large, black, centered text, placed in
 * the middle of the screen. The caller must call show() on the returned toast. The casts assume
 * the default toast view is a LinearLayout whose first child is its TextView.
 */
package com.sx.tom.playktv.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;

public class TipsToast {

	public static Toast NearlyTipsToast(Context ctx, String content) {
		Toast myToast = Toast.makeText(ctx, content, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) myToast.getView();
		toastView.setBackgroundResource(R.drawable.gray_border);
		TextView mytext = (TextView) toastView.getChildAt(0);
		mytext.setTextColor(Color.BLACK);
		mytext.setTextSize(22);
		mytext.setGravity(Gravity.CENTER_HORIZONTAL);
		myToast.setGravity(Gravity.CENTER, 0, 0);
		return myToast;
	}
}
