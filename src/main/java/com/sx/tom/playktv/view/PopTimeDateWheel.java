/*
 * Shows a bottom popup with one wheel for picking a day in a seven-day window that starts today,
 * labelled as month月day日. The constructor records the screen metrics in StructureInfo, sizes the
 * wheel from the density, fills it through initWheel and dims the host activity's window. Confirm
 * stores the chosen "year年month月day日" text in currentime and cancel clears it, both before
 * dismissing, so the caller's dismiss listener can read the result. getDateString and getOrderTime
 * turn the selection into a yyyyMMdd string and into epoch seconds, and getSelectYear works out
 * the year from the item index.
 */
package com.sx.tom.playktv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.view.timewheel.ArrayWheelAdapter;
import com.sx.tom.playktv.view.timewheel.OnWheelChangedListener;
import com.sx.tom.playktv.view.timewheel.OnWheelScrollListener;
import com.sx.tom.playktv.view.timewheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class PopTimeDateWheel {

	private WheelView mDate;

	private TextView mComplete;

	private ImageView mCancel;

	private LayoutInflater inflater;

	private PopupWindow popupWindow;

	private Context context;

	private ArrayList<String> datelist;

	private Calendar c = Calendar.getInstance();

	/**
	 * Filled once by initWheel: cmoth is 1-based, cDaycounts is the number of days in the current
	 * month, and maxYear/maxMoth give the month after it.
	 */
	private int cyear, cmoth, cday, chours, cDaycounts, maxYear, maxMoth;

	private int DEFAULT_SIZE = 30;

	public String currentime = "";
	/**
	 * Number of days after today, so the wheel always holds TIMERANGE + 1 = 7 entries.
	 */
	private final int TIMERANGE = 6;

	/**
	 * context must be an Activity, because it is cast to reach the window manager and the window.
	 */
	public PopTimeDateWheel(Context context, OnDismissListener listener) {
		this.context = context;
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		StructureInfo.getInstance().sc_width = metric.widthPixels; // 屏幕宽度（像素）
		StructureInfo.getInstance().sc_height = metric.heightPixels; // 屏幕高度（像素）
		StructureInfo.getInstance().density = metric.density; // 屏幕密度（0.75 / 1.0 /
																// 1.5）
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timedatewheel, null);

		mComplete = (TextView) view.findViewById(R.id.complete);
		mCancel = (ImageView) view.findViewById(R.id.cancel);

		mDate = (WheelView) view.findViewById(R.id.date);

		
		// Uses the density stored just above, so the metrics must be recorded first.
		mDate.setWheelSize(StructureInfo.getInstance().density);
		
		initWheel();

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(listener);
		mComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before dismiss() so that the dismiss listener already sees the chosen text.
				currentime = getCurrentTimeStr();
				dismiss();
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentime = "";
				dismiss();
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	public void showAtButton(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The popup is already showing at this point, so update() is what applies the focus and
		// touch settings.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void initWheel() {
		cmoth = c.get(Calendar.MONTH) + 1;
		cday = c.get(Calendar.DAY_OF_MONTH);
		cyear = c.get(Calendar.YEAR);
		chours = c.get(Calendar.HOUR);

		// In December the next month is January of the following year; in any other month maxYear
		// equals cyear.
		maxYear = (cmoth == 12) ? cyear + 1 : cyear;
		maxMoth = (cmoth == 12) ? 1 : cmoth + 1;
		cDaycounts = getSelectMothDaycounts(cyear, cmoth - 1);

		datelist = new ArrayList<String>();
		// For day 28 of a 30-day month, 34 exceeds 30, so the list becomes 28, 29 and 30 of this
		// month and then 1 to 4 of the next month, which is 7 entries.
		if ((cday + TIMERANGE) <= cDaycounts) {
			for (int i = cday; i <= (cday + TIMERANGE); i++) {
				datelist.add(cmoth + "月" + i + "日");
			}
		} else {
			for (int i = cday; i <= cDaycounts; i++) {
				datelist.add(cmoth + "月" + i + "日");
			}
			for (int j = 1; j <= (cday + TIMERANGE - cDaycounts); j++) {
				datelist.add(maxMoth + "月" + j + "日");
			}
		}
		mDate.setAdapter(new ArrayWheelAdapter<Object>(datelist.toArray(),
				datelist.size()));

		addChangingListener(mDate, "年");

		mDate.setCurrentItem(0);

		mDate.addScrollingListener(scrollListener);

		mDate.addChangingListener(wheelListener);
	}

	/**
	 * Writes the year and month into the shared calendar c, so fields read from c after this call
	 * reflect that month.
	 */
	private int getSelectMothDaycounts(int selectyear, int selectmoth) {
		c.set(Calendar.YEAR, selectyear);
		c.set(Calendar.MONTH, selectmoth);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (oldValue != newValue && wheel.equals(mDate)) {

				}
			}
		});
	}

	/**
	 * wheel滚动监听
	 */
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

		}
	};

	/**
	 * wheel滚动结束回调
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {

		}
	};

	/**
	 * Year of the selected day: days after the end of this month fall in maxYear.
	 */
	private int getSelectYear() {
		// For cday 28 and cDaycounts 30 the threshold is 2, so index 3 (the 1st of the next month)
		// takes maxYear.
		return mDate.getCurrentItem() > cDaycounts - cday ? maxYear : cyear;
	}

	/**
	 * Turns an entry such as "3月5日" into its year followed by "0305". Month and day are
	 * left-padded to two digits.
	 */
	public String getDateString() {
		String date = mDate.getAdapter().getItem(
				mDate.getCurrentItem());
		String moth = date.substring(0, date.indexOf("月"));
		if (moth.length() != 2) {
			moth = "0" + moth;
		}
		String day = date.substring(date.indexOf("月") + 1, date.indexOf("日"));
		if (day.length() != 2) {
			day = "0" + day;
		}
		return (getSelectYear() + moth + day);
	}

	private String getCurrentTimeStr() {
		return getSelectYear() + "年"
				+ mDate.getAdapter().getItem(mDate.getCurrentItem());
	}

	public int getOrderTime() throws ParseException {
		// Appends zero hour and minute digits to match the twelve-digit pattern.
		String orderTime = getDateString() + "0000";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmm");
		// Converts milliseconds to seconds and narrows the result to int.
		return (int) (format.parse(orderTime).getTime() / 1000);
	}

}
