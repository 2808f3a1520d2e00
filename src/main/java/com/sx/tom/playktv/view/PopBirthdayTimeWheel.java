package com.sx.tom.playktv.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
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
 * Bottom popup with three wheels: a date within about one month of today, a half-hour start time,
 * and a length of 1 to 24 hours.
 */
public class PopBirthdayTimeWheel {
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private TextView mComplete;
	private WheelView mDate, mHour, mRange;
	private ArrayList<String> datelist;
	private ArrayList<String> rangelist;
	private ArrayList<String> timelist, timelist2;
	private Context context;
	private Calendar c = Calendar.getInstance();
	private int cyear, cmoth, cday, chours;
	private int maxYear, maxMoth;
	private int cDaycounts;
	private int DEFAULT_SIZE = 30;
	public String currentime = "";

	public PopBirthdayTimeWheel(Context context,
			PopupWindow.OnDismissListener onDismissListener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timewheel, null);
		mComplete = (TextView) view.findViewById(R.id.complete);
		mDate = (WheelView) view.findViewById(R.id.date);
		mHour = (WheelView) view.findViewById(R.id.hour);
		mRange = (WheelView) view.findViewById(R.id.range);
		initWheel();
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(onDismissListener);
		mComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentime = getCurrentTimeStr();
				dismiss();
			}
		});
	}

	public void showAtButton(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void initWheel() {
		// No start time is left today during the 23rd hour, so the lists then start with tomorrow.
		if (c.get(Calendar.HOUR_OF_DAY) == 23) {
			c.add(Calendar.HOUR_OF_DAY, 1);
		}
		// Calendar.MONTH is zero-based, so one is added for display. getSelectMothDaycounts below
		// is given the zero-based value again.
		cmoth = c.get(Calendar.MONTH) + 1;
		cday = c.get(Calendar.DATE);
		cyear = c.get(Calendar.YEAR);
		chours = c.get(Calendar.HOUR_OF_DAY);

		maxYear = cmoth == 12 ? cyear + 1 : cyear;
		maxMoth = cmoth == 12 ? 1 : cmoth + 1;
		// This call moves the shared Calendar c to the given year and month, so it runs only after
		// the fields above are read from c.
		cDaycounts = getSelectMothDaycounts(cyear, cmoth - 1);
		int nextDaycounts = getSelectMothDaycounts(maxYear, maxMoth - 1);

		datelist = new ArrayList<String>();
		// Dates run from today to the end of this month, then wrap to days 1 to cday-1 of the
		// next, as far as that month has them. For example, on the 20th of a 30-day month this
		// gives 11 entries, then 19 more, 30 in all.
		for (int i = cday; i <= cDaycounts; i++) {
			datelist.add(cmoth + "月" + i + "日");
		}
		for (int i = 1; i < cday && i <= nextDaycounts; i++) {
			datelist.add(maxMoth + "月" + i + "日");
		}
		mDate.setAdapter(new ArrayWheelAdapter<Object>(datelist.toArray(),
				datelist.size()));

		// today's times start after the current hour, other days cover the whole day
		timelist = new ArrayList<String>();
		// Two slots for each hour after the current one.
		for (int i = chours + 1; i < 24; i++) {
			timelist.add(i + ":00");
			timelist.add(i + ":30");
		}
		timelist2 = new ArrayList<String>();
		// 48 slots from 0:00 to 23:30, used for any day after today.
		for (int i = 0; i < 24; i++) {
			timelist2.add(i + ":00");
			timelist2.add(i + ":30");
		}

		mHour.setAdapter(new ArrayWheelAdapter<Object>(timelist.toArray(),
				timelist.size()));

		rangelist = new ArrayList<String>();
		for (int i = 1; i <= 24; i++) {
			rangelist.add(i + "时");
		}

		mRange.setAdapter(new ArrayWheelAdapter<Object>(rangelist.toArray(),
				rangelist.size()));
		mRange.setCyclic(false);

		addChangingListener(mDate, "年");
		addChangingListener(mHour, "月");
		addChangingListener(mRange, "日");

		// Item 0 of mDate is today, which is why mHour starts on the restricted list.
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

	private int getSelectMothDaycounts(int year, int moth) {
		// Day 1, so that a later day of c does not push a shorter month into the next.
		c.set(year, moth, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Swaps the hour list when the date wheel moves. Index 0 (today) uses timelist,
				// and every later day uses timelist2.
				if (oldValue != newValue) {
					if (wheel.equals(mDate)) {
						if (wheel.getCurrentItem() == 0) {
							mHour.setAdapter(new ArrayWheelAdapter<Object>(
									timelist.toArray(), timelist.size()));
						} else {
							mHour.setAdapter(new ArrayWheelAdapter<Object>(
									timelist2.toArray(), timelist2.size()));
						}
					}
				}
			}
		});
	}

	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
		}
	};

	/**
	 * Year of the selected date: days after the end of this month fall in maxYear.
	 */
	private int getSelectYear() {
		return mDate.getCurrentItem() > cDaycounts - cday ? maxYear : cyear;
	}

	/**
	 * Builds a yyyyMMddHHmm string, led by the selected date's year. Month, day and hour are
	 * zero-padded to two digits, so "8月5日" and "9:30" give "0805" and "0930".
	 */
	public String getDateString() {
		String date = mDate.getAdapter().getItem(mDate.getCurrentItem());
		String moth = date.substring(0, date.indexOf("月"));
		if (moth.length() != 2) {
			moth = "0" + moth;
		}
		String day = date.substring(date.indexOf("月") + 1, date.indexOf("日"));
		if (day.length() != 2) {
			day = "0" + day;
		}
		String hour = mHour.getAdapter().getItem(mHour.getCurrentItem());
		String h = hour.substring(0, hour.indexOf(":"));
		if (h.length() != 2) {
			h = "0" + h;
		}
		String m = hour.substring(hour.indexOf(":") + 1);
		String temp = date + "(" + moth + ")" + "(" + day + ")" + hour + "(" + h
				+ ")" + "(" + m + ")";
		return getSelectYear() + moth + day + h + m;
	}

	/**
	 * Text for display after Complete, built from the selected date's year and the selected date,
	 * start time and length labels.
	 */
	private String getCurrentTimeStr() {
		return getSelectYear() + "年" + mDate.getAdapter().getItem(mDate.getCurrentItem())
				+ mHour.getAdapter().getItem(mHour.getCurrentItem()) + "  起  唱"
				+ mRange.getAdapter().getItem(mRange.getCurrentItem());
	}

	// time stamp
	public int getOrderTime() throws ParseException {
		// The result is seconds since the epoch narrowed to int. Parsing uses the default time
		// zone, and a ParseException goes to the caller.
		String time = getDateString();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		return (int) (formatter.parse(time).getTime() / 1000);
	}
}
