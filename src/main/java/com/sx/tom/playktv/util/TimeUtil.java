/*
 * Turns server times, stored as strings of Unix seconds, into Chinese display text. Every public
 * reader goes through toMillis, which trims, parses and multiplies by 1000, and returns the input
 * text unchanged when parsing fails. Each format call builds a new SimpleDateFormat with the China
 * locale, so output follows the device's default time zone. getAWeekTimes works from local
 * midnight instead of a server value.
 */
package com.sx.tom.playktv.util;

import com.sx.tom.playktv.fragment.ItemDayTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的显示。服务器的时间（活动、优惠券的 start_time/end_time 等）是 Unix 时间戳，单位秒，
 * 以字符串保存；名字带 "_Unix"/"_UnixStamp" 的方法和 getActivitiesTimeNoE 都按秒读。
 * 读不成数字的文字原样返回。"E" 表示带星期（周一…周日）。
 */
public class TimeUtil {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** 例 "9月22日 周一 20:00"。 */
	public static String getActivitiesTimeE_UnixStamp(String seconds) {
		Long millis = toMillis(seconds);
		if (millis == null) {
			return seconds;
		}
		return formatE(millis);
	}

	/** 例 "09月22日 20:00"。 */
	public static String getActivitiesTimeNoE_UnixStamp(String seconds) {
		return getActivitiesTimeNoE(seconds);
	}

	/** 优惠券有效期的两端，例 "09月22日 20:00"；参数同样是秒。 */
	public static String getActivitiesTimeNoE(String seconds) {
		Long millis = toMillis(seconds);
		if (millis == null) {
			return seconds;
		}
		return format("MM月dd日 HH:mm", millis);
	}

	/**
	 * 活动的起止时间：同一天写成 "9月22日 周一 20:00-23:00"，不同天写成
	 * "9月22日 周一 20:00 - 9月23日 周二 02:00"。
	 */
	public static String getActivitiesTimeRange_UnixStamp(String start, String end) {
		Long s = toMillis(start);
		Long e = toMillis(end);
		if (s == null || e == null) {
			// If either side is not a number, both raw strings are joined as they are, e.g.
			// "abc-123".
			return start + "-" + end;
		}
		// Same day is judged by comparing the yyyyMMdd text of both times. Start 20:00 and end
		// 23:00 on one day share it, so only the end clock is added. An end at 02:00 the next day
		// differs, so both full stamps are written.
		if (format("yyyyMMdd", s).equals(format("yyyyMMdd", e))) {
			return formatE(s) + "-" + format("HH:mm", e);
		}
		return formatE(s) + " - " + formatE(e);
	}

	/** 结束时间（秒）已过则为 true；读不成数字的时间不算结束。 */
	public static boolean isClosed_Unix(String endSeconds) {
		Long millis = toMillis(endSeconds);
		// A null or non-numeric end gives false, so such an item is treated as still open.
		return millis != null && millis < System.currentTimeMillis();
	}

	/** 毫秒时间所在的日期，例 "2015年09月22日"；同一天的两个时间得到同一文字。 */
	public static String getChinaDayTime(long millis) {
		return format("yyyy年MM月dd日", millis);
	}

	/**
	 * 从今天起的 7 天。datestr 是显示的文字（第一天 "今天"，其余 "09-23 周三"），
	 * timestamp 是那天本地零点的 Unix 时间戳（秒）。
	 */
	public static ArrayList<ItemDayTime> getAWeekTimes() {
		ArrayList<ItemDayTime> list = new ArrayList<ItemDayTime>();
		Calendar c = Calendar.getInstance();
		// Clearing the time fields makes every timestamp a local midnight; Calendar.add then steps
		// one day at a time across month and year ends.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 7; i++) {
			ItemDayTime item = new ItemDayTime();
			long millis = c.getTimeInMillis();
			if (i == 0) {
				item.datestr = "今天";
			} else {
				item.datestr = format("MM-dd", millis) + " "
						+ WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
			}
			// Milliseconds are divided back to seconds to match the server's unit.
			item.timestamp = (millis / 1000) + "";
			list.add(item);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	private static String formatE(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return format("M月d日", millis) + " " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]
				+ " " + format("HH:mm", millis);
	}

	private static String format(String pattern, long millis) {
		// A new formatter per call means no SimpleDateFormat instance is shared, and that class is
		// not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** 秒的文字转成毫秒；null、空或不是数字时为 null。 */
	private static Long toMillis(String seconds) {
		if (seconds == null) {
			return null;
		}
		try {
			// Surrounding spaces are trimmed; an empty string or a decimal such as "1.5" throws
			// and gives null.
			return Long.parseLong(seconds.trim()) * 1000L;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
