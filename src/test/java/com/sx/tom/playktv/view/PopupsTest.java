/*
 * Checks the time-wheel and list popups directly, shown over the content view of a bare Activity.
 * localTime moves the default TimeZone so the local clock reads a chosen hour and minute, which
 * fixes late evening or morning without touching the real clock. restoreZone puts the zone back
 * after each test. shown() reads the content of the latest popup, which every check goes through.
 */
package com.sx.tom.playktv.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.view.timewheel.PopTimeHourWheel;
import com.sx.tom.playktv.view.timewheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class PopupsTest extends ServerTestBase {
	/**
	 * JUnit makes a new instance for each test, so the zone is captured before that test changes
	 * it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	private final View parent = a.findViewById(android.R.id.content);

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the default time zone one where the local time now is hour:minute (and some seconds). */
	public static void localTime(int hour, int minute) {
		// The offset is the target time of day minus now, brought into 0..day by the second
		// modulo. With now exactly 10:00 UTC and a target of 23:30: x = 84600000 - 36000000 =
		// 48600000.
		long day = 86400000, x = ((hour * 3600000L + minute * 60000L - System.currentTimeMillis()) % day + day) % day;
		x -= x % 60000;
		// Offsets of half a day or more are taken as negative, to stay within ±12 h. The 48600000
		// above becomes -37800000 (-10:30), so 10:00 UTC reads 23:30 on the day before.
		TimeZone.setDefault(new SimpleTimeZone((int) (x >= day / 2 ? x - day : x), "local"));
	}

	private static View shown() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Now, n days on. */
	private static Calendar days(int n) {
		// Uses the default zone, so after localTime(23, 30) days(1) is the local tomorrow.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return c;
	}

	@Test
	public void theBirthdayWheelLateInTheEveningOffersTomorrowFromOneOClock() {
		localTime(23, 30);
		PopBirthdayTimeWheel wheel = new PopBirthdayTimeWheel(a, null);
		wheel.showAtButton(parent);
		shown().findViewById(R.id.complete).performClick();
		Calendar tomorrow = days(1);
		// Calendar counts months from 0, hence the + 1. The day has no zero padding, as in the
		// wheel's text.
		assertEquals(tomorrow.get(Calendar.YEAR) + "年" + (tomorrow.get(Calendar.MONTH) + 1) + "月"
				+ tomorrow.get(Calendar.DATE) + "日1:00  起  唱1时", wheel.currentime);
	}

	@Test
	public void theBirthdayWheelsOrderTimeIsTheTimePicked() throws Exception {
		localTime(10, 0);
		PopBirthdayTimeWheel wheel = new PopBirthdayTimeWheel(a, null);
		wheel.showAtButton(parent);
		((WheelView) shown().findViewById(R.id.date)).setCurrentItem(1); // tomorrow
		((WheelView) shown().findViewById(R.id.hour)).setCurrentItem(25); // 12:30
		Calendar at = days(1);
		// Seconds and milliseconds are zeroed so the expected value is exactly 12:30:00.
		// getOrderTime is in seconds, hence the division by 1000.
		at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE), 12, 30, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(at.getTimeInMillis() / 1000, wheel.getOrderTime());
	}

	@Test
	public void todaysHoursPastMidnightStopBeforeTheEndHour() {
		localTime(22, 30);
		// An end hour of 26 runs the list past midnight. At 22:30 today's last entry is 01:45,
		// before 02:00.
		PopTimeHourWheel wheel = new PopTimeHourWheel(a, 18, 26, null, true);
		wheel.showAtButton(parent);
		WheelView hours = shown().findViewById(R.id.date);
		// The wheel's adapter shows exactly the entries held in intlist.
		assertEquals(wheel.intlist.size(), hours.getAdapter().getItemsCount());
		assertEquals("01:45", hours.getAdapter().getItem(hours.getAdapter().getItemsCount() - 1));
	}

	@Test
	public void theSpreadsListShownAgainListsEachSpreadOnce() {
		PopSpreadsList spreads = new PopSpreadsList(a);
		spreads.showCenter(parent);
		ListView list = shown().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3); // "无" and the two seed codes
		spreads.dismiss();
		// Showing the list again reloads it, and the hidden progress view marks the reload as
		// done. The count still being 3 shows the entries were replaced, not appended.
		spreads.showCenter(parent);
		waitFor(() -> shown().findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(3, list.getAdapter().getCount());
	}
}
