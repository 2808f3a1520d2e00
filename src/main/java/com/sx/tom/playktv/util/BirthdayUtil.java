/*
 * Turns a birthday text into a whole-year age or a star sign name. Every public method first
 * treats null, blank or the literal text 'null' as empty, then calls parse. parse takes either
 * seconds since the epoch or a strict yyyy-MM-dd date. Age and sign are read from that date in the
 * device's default time zone.
 */
package com.sx.tom.playktv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 由生日算年龄和星座。生日是服务器给的文字：日期 "yyyy-MM-dd"（如 "1990-05-03"，
 * 也接受不补零的 "1990-5-3"，后面带时间的只看日期部分），或者 Unix 时间戳（秒，
 * 全是数字，MyDataActivity 上传的就是这种）。
 * 空生日算资料不完整：getAgeStrings、getStarStrings 返回 "0"。
 * 无法解析的文字抛出 ParseException。
 */
public class BirthdayUtil {

	private static final String[] STARS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	/**
	 * 每个星座的起始日（月*100+日），顺序同 STARS：白羊 3月21日 … 双鱼 2月19日。
	 */
	private static final int[] STAR_START = { 321, 420, 521, 622, 723, 823, 923, 1024,
			1123, 1222, 120, 219 };

	/** 星座（显示用）；空生日返回 ""。 */
	public static String getStarString(String birthday) throws ParseException {
		if (isEmpty(birthday)) {
			return "";
		}
		return getConstellation(parse(birthday));
	}

	/** 周岁，如 "25"；空生日返回 "0"。 */
	public static String getAgeStrings(String birthday) throws ParseException {
		if (isEmpty(birthday)) {
			return "0";
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(parse(birthday));
		Calendar now = Calendar.getInstance();
		// For a birth date of 1990-05-03, on 2015-05-02 this gives 25 and the check below lowers
		// it to 24; on 2015-05-03 it stays 25.
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// 今年的生日还没到，少算一岁
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday in the future would give a negative age, which is shown as 0.
		if (age < 0) {
			age = 0;
		}
		return String.valueOf(age);
	}

	/** 星座，如 "白羊座"；空生日返回 "0"。 */
	public static String getStarStrings(String birthday) throws ParseException {
		if (isEmpty(birthday)) {
			return "0";
		}
		return getConstellation(parse(birthday));
	}

	private static String getConstellation(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		// 1月1日到1月19日还是摩羯座（起始于上一年12月22日）
		int index = 9;
		int best = -1;
		// Picks the latest start day that is not after md: 8 March is 308, and the largest start
		// at or below it is 219 at index 11.
		for (int i = 0; i < STAR_START.length; i++) {
			if (STAR_START[i] <= md && STAR_START[i] > best) {
				best = STAR_START[i];
				index = i;
			}
		}
		return STARS[index];
	}

	private static Date parse(String birthday) throws ParseException {
		String s = birthday.trim();
		// Text of digits only, with an optional leading minus, is read as seconds and multiplied
		// by 1000 for Date's milliseconds.
		if (s.matches("-?\\d+")) {
			return new Date(Long.parseLong(s) * 1000L);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects dates such as 1990-02-30 instead of rolling them over, while text
		// after a valid date is ignored by parse(String).
		format.setLenient(false);
		return format.parse(s);
	}

	private static boolean isEmpty(String birthday) {
		return birthday == null || birthday.trim().length() == 0 || birthday.equals("null");
	}
}
