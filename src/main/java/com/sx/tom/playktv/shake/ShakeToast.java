package com.sx.tom.playktv.shake;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;

/**
 * Picks the layout from type: 1, then 2 or 4, then 3. Any other type shows plain centered text.
 */
public class ShakeToast extends Toast {

	public ShakeToast(Context context, String reslut, int type) {
		super(context);
		if (type == 1) {
			init1(context, reslut);
		} else if (type == 2 || type == 4) {

			init2(context, reslut);
		} else if (type == 3) {
			init3(context, reslut);
		} else {
			// String concatenation turns a null result into the text "null" rather than throwing.
			// The view of a text toast comes from makeText, as setText needs it where the platform
			// draws the toast in the app.
			setView(makeText(context, ""+reslut, Toast.LENGTH_LONG).getView());
			setText(""+reslut);
			setGravity(Gravity.CENTER, 0, 0);
			setDuration(Toast.LENGTH_LONG);
		}

	}

	/** 类型 1 的提示布局 **/
	void init1(Context context, String reslut) {
		View v = LayoutInflater.from(context).inflate(R.layout.shake_toast_1,
				null);
		TextView liwu = (TextView) v.findViewById(R.id.liwu_name);
		liwu.setText("" + reslut);
		setView(v);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_LONG);
	}

	
	/**  类型 2、4 的提示布局   **/
	void init2(Context context, String reslut) {
		View v = LayoutInflater.from(context).inflate(R.layout.shake_toast_2,
				null);
		TextView liwu = (TextView) v.findViewById(R.id.liwu_name);
		liwu.setText("" + reslut);
		setView(v);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_LONG);
	}


	void init3(Context context, String reslut) {
		View v = LayoutInflater.from(context).inflate(R.layout.shake_toast_3,
				null);
		TextView liwu = (TextView) v.findViewById(R.id.liwu_name);

		// A null message falls back to the built-in default text instead of showing "null".
		liwu.setText("" + (reslut == null ? "活动还未开始" : reslut));
		setView(v);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_LONG);
	}

	
	void showToast() {
		show();
	}
}
