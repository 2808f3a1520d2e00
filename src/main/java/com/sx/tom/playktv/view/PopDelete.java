/*
 * Shows a small popup with a single delete label whose click goes straight to the caller's
 * listener. The constructor also writes the screen size and density into the shared StructureInfo
 * singleton. showAsLocation later reads that width to place the popup. showAsDropDown instead puts
 * the popup directly below the anchor view. Both allow outside touches.
 */
package com.sx.tom.playktv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.util.DensityUtil;

public class PopDelete {

	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	private PopupWindow popupWindow;
	private OnItemClickListener listener;

	public PopDelete(Context context, View.OnClickListener listener) {
		this.context = context;

		// Overwrites the singleton's screen metrics on every construction, before any show call
		// reads sc_width.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		StructureInfo.getInstance().sc_width = metric.widthPixels; // 屏幕宽度（像素）
		StructureInfo.getInstance().sc_height = metric.heightPixels; // 屏幕高度（像素）
		StructureInfo.getInstance().density = metric.density; // 屏幕密度（0.75 /
																// 1.0 / 1.5）

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_delete, null);
		TextView del = (TextView) view.findViewById(R.id.delete);
		// Fixed 100 by 45 dp, converted to pixels for the current density.
		popupWindow = new PopupWindow(view,
				DensityUtil.dip2px(this.context, 100),
				DensityUtil.dip2px(this.context, 45));
		// The popup does not dismiss itself on click; the caller's listener must call dismiss if
		// it wants that.
		del.setOnClickListener(listener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showAsLocation(View parent) {
		// Shifts half a screen width right and 100 dp up from the anchor's lower left; for
		// example, on a 1080-pixel-wide screen it sits 540 px right.
		popupWindow.showAsDropDown(parent, StructureInfo.getInstance().sc_width
				/ 2, -DensityUtil.dip2px(context, 100));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
