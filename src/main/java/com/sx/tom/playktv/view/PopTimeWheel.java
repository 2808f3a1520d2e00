package com.sx.tom.playktv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.view.timewheel.ArrayWheelAdapter;
import com.sx.tom.playktv.view.timewheel.OnWheelChangedListener;
import com.sx.tom.playktv.view.timewheel.OnWheelScrollListener;
import com.sx.tom.playktv.view.timewheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Bottom popup with three wheels: a day, a start time in half-hour steps and a duration of 1 to 24
 * hours.
 */
@SuppressLint("InflateParams")
public class PopTimeWheel {

	private WheelView mDate;
	private WheelView mHour;
	private WheelView mRange;

	private TextView mComplete;

	private ImageView mCancel;

	private LayoutInflater inflater;

	private PopupWindow popupWindow;

	private Context context;

	private ArrayList<String> datelist, timelist, timelist2, rangelist,
			itemList;

	private Calendar c = Calendar.getInstance();

	private int cyear, cmoth, cday, chours, cDaycounts, maxYear, maxMoth;

	private int DEFAULT_SIZE = 30;

	public String currentime = "";

	@SuppressLint("SimpleDateFormat")
	public PopTimeWheel(Context context, OnDismissListener listener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timewheel, null);

		mComplete = (TextView) view.findViewById(R.id.complete);
		mCancel = (ImageView) view.findViewById(R.id.cancel);

		mDate = (WheelView) view.findViewById(R.id.date);
		mHour = (WheelView) view.findViewById(R.id.hour);
		mRange = (WheelView) view.findViewById(R.id.range);

		initWheel();

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(listener);

		mComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// currentime is assigned before dismiss(), so the dismiss listener already sees
				// the choice. An empty string means the popup was cancelled.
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

	public void showAtButton(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Focus and outside-touch changes made after showing take effect only through update().
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * All needed fields of c are read before getSelectMothDaycounts changes the calendar.
	 */
	private void initWheel() {
		// No start time is left today during the 23rd hour, so the lists then start with tomorrow.
		if (c.get(Calendar.HOUR_OF_DAY) == 23) {
			c.add(Calendar.HOUR_OF_DAY, 1);
		}
		cmoth = c.get(Calendar.MONTH) + 1;
		cday = c.get(Calendar.DAY_OF_MONTH);
		cyear = c.get(Calendar.YEAR);
		// 24-hour clock, matching the hour lists below
		chours = c.get(Calendar.HOUR_OF_DAY);

		maxYear = (cmoth == 12) ? cyear + 1 : cyear;
		maxMoth = (cmoth == 12) ? 1 : cmoth + 1;
		cDaycounts = getSelectMothDaycounts(cyear, cmoth - 1);
		int nextDaycounts = getSelectMothDaycounts(maxYear, maxMoth - 1);

		datelist = new ArrayList<String>();
		// The list spans one month length from today: the rest of this month, then days 1 to
		// cday-1 of the next, as far as that month has them. For example, day 10 of a 30-day
		// month gives 21 + 9 = 30 entries.
		for (int i = cday; i <= cDaycounts; i++) {
			datelist.add(cmoth + "月" + i + "日");
		}
		for (int j = 1; j < cday && j <= nextDaycounts; j++) {
			datelist.add(maxMoth + "月" + j + "日");
		}
		mDate.setAdapter(new ArrayWheelAdapter<Object>(datelist.toArray(),
				datelist.size()));

		timelist = new ArrayList<String>();
		// Today's times start at the next whole hour. At hour 20 this gives 21:00 to 23:30, six
		// entries.
		for (int i = chours + 1; i < 24; i++) {
			timelist.add(i + ":00");
			timelist.add(i + ":30");
		}
		timelist2 = new ArrayList<String>();
		// Full-day list of 48 entries, 0:00 to 23:30, used for every day after today.
		for (int k = 0; k < 24; k++) {
			timelist2.add(k + ":00");
			timelist2.add(k + ":30");
		}

		mHour.setAdapter(new ArrayWheelAdapter<Object>(timelist.toArray(),
				timelist.size()));

		rangelist = new ArrayList<String>();
		for (int hours = 1; hours <= 24; hours++) {
			rangelist.add(hours + "时");
		}
		mRange.setAdapter(new ArrayWheelAdapter<Object>(rangelist.toArray(),
				rangelist.size()));
		// Durations stop at 24 and do not wrap back to 1.
		mRange.setCyclic(false);

		addChangingListener(mDate, "年");
		addChangingListener(mHour, "月");
		addChangingListener(mRange, "日");

		mDate.setCurrentItem(0);
		mHour.setCurrentItem(0);
		mRange.setCurrentItem(0);

		mDate.addScrollingListener(scrollListener);
		mHour.addScrollingListener(scrollListener);
		mRange.addScrollingListener(scrollListener);

		mDate.addChangingListener(wheelListener);
		mHour.addChangingListener(wheelListener);
		mRange.addChangingListener(wheelListener);
	}

	/**
	 * Sets the shared calendar c to day 1 of the given month and returns that month's number of
	 * days. selectmoth is 0-based.
	 */
	private int getSelectMothDaycounts(int selectyear, int selectmoth) {
		c.set(selectyear, selectmoth, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only changes on the date wheel rebuild the hour wheel. The same listener on the
				// other two wheels does nothing.
				if (oldValue != newValue && wheel.equals(mDate)) {
					// today offers only the remaining hours, other days the full day
					if (wheel.getCurrentItem() == 0) {
						mHour.setAdapter(new ArrayWheelAdapter<Object>(timelist
								.toArray(), timelist.size()));
					} else {
						mHour.setAdapter(new ArrayWheelAdapter<Object>(
								timelist2.toArray(), timelist2.size()));
					}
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
		return mDate.getCurrentItem() > cDaycounts - cday ? maxYear : cyear;
	}

	/**
	 * For example, "3月5日" with "9:30" yields its year followed by "0305", "09" and "30",
	 * matching yyyyMMddHHmm. Month, day and hour are padded; minutes are already two digits.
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
		String begin = mHour.getAdapter().getItem(
				mHour.getCurrentItem());
		String hour = begin.substring(0, begin.indexOf(":"));
		if (hour.length() != 2) {
			hour = "0" + hour;
		}
		String point = begin.substring(begin.indexOf(":") + 1);
		String result = date + "(" + moth + ")" + "(" + day + ")" + begin + "("
				+ hour + ")" + "(" + point + ")";
		return (getSelectYear() + moth + day + hour + point);
	}

	/**
	 * Display text made of year, day, start time, then the chosen duration.
	 */
	private String getCurrentTimeStr() {
		return getSelectYear()
				+ "年"
				+ mDate.getAdapter().getItem(mDate.getCurrentItem())
				+ mHour.getAdapter().getItem(mHour.getCurrentItem())
				+ "  起  唱"
				+ mRange.getAdapter().getItem(mRange.getCurrentItem());
	}

	@SuppressLint("SimpleDateFormat")
	public int getOrderTime() throws ParseException {
		String orderTime = getDateString();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		return (int) (format.parse(orderTime).getTime() / 1000);
	}

}
