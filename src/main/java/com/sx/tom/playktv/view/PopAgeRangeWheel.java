/*
 * Shows a bottom-anchored popup with a picker of age ranges, and keeps the chosen label in the
 * public currentage field for the caller to read. The constructor inflates the layout, fills the
 * picker, dims the host window and wires the two buttons; showAtButton then displays it. Complete
 * keeps the picked label, while the cancel icon resets it to the first entry. Both then dismiss,
 * which runs the caller's dismiss listener.
 */
package com.sx.tom.playktv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.util.ArrayList;
import java.util.List;

public class PopAgeRangeWheel {
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private TextView mComplete;
	private ImageView mCancel;
	private PickerView agepick;
	/**
	 * Starts at the first picker entry, matching setSelected(0) in initWheel; the picker callback
	 * updates it and cancel resets it.
	 */
	public String currentage = "不限";
	private Context context;

	public PopAgeRangeWheel(Context context,
			PopupWindow.OnDismissListener onDismissListener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.agerangewheel, null);
		mComplete = (TextView) view.findViewById(R.id.complete);
		mCancel = (ImageView) view.findViewById(R.id.cancel);
		agepick = (PickerView) view.findViewById(R.id.age);
		initWheel();
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Dims the host window when the popup is built, not when it is shown; context must be an
		// Activity or the cast in backgroundAlpha throws ClassCastException.
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(onDismissListener);
		mComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps whatever label the picker last reported.
				dismiss();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the first list entry before dismissing, so the dismiss listener reads
				// the default rather than the pick.
				currentage = "不限";
				dismiss();
			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window, from 0.0 to 1.0; for example, 1f undoes the
	 * 0.5f dimming.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	public void showAtButton(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The focus and outside-touch flags are set after showing, so update() below is what
		// applies them to the visible window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void initWheel() {
		List<String> agelist = new ArrayList<String>();
		agelist.add("不限");
		agelist.add("18-22");
		agelist.add("23-26");
		agelist.add("27-35");
		agelist.add("36-45");
		agelist.add("46以上");
		agepick.setData(agelist);
		// Index 0 is the same label that currentage starts with.
		agepick.setSelected(0);
		agepick.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Stores the picked label text unchanged, overwriting any earlier pick.
				currentage = text;
			}

		});
	}

}
