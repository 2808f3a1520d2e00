/*
 * Maps each character to an uppercase initial. ASCII letters map to themselves and other ASCII to
 * '#'. Any other character is encoded in GB2312, its two bytes become a row-and-position code, and
 * that code is looked up in BOUNDARIES.
 */
package com.sx.tom.playktv.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字的拼音首字母（好友列表按首字母分组）。按 GB2312 一级汉字（按拼音排序）的区位码
 * 分段查首字母：每个声母的第一个字的区位码为边界。二级汉字（按部首排序）和其他字符得 "#"，
 * 英文字母得它的大写。
 */
public class Pinyin {

	/** 各首字母第一个汉字的区位码（区号*100+位号），与 INITIALS 对应。 */
	private static final int[] BOUNDARIES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433,
			2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558,
			4684, 4925, 5249 };
	private static final char[] INITIALS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
			'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };
	/** 一级汉字的最后一个区位码。 */
	private static final int LEVEL1_END = 5589;

	/** 逐字取首字母，如 "张三abc1" 得 "ZSABC#"；null 得 ""。 */
	public static String getPinYin(String text) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				sb.append(getPinYin2(text.charAt(i)));
			}
		}
		return sb.toString();
	}

	/** 一个字的首字母（大写），如 '张' 得 "Z"、'a' 得 "A"；查不到的得 "#"。 */
	public static String getPinYin2(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		if (c < 128) {
			return "#";
		}
		byte[] bytes;
		try {
			// A character that GB2312 cannot encode comes out as a single replacement byte and so
			// falls to '#'.
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "#";
		}
		if (bytes.length != 2) {
			return "#";
		}
		// Each byte minus 160 gives row and position: bytes 0xB0 and 0xA1 give 16*100 + 1 = 1601.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		if (code < BOUNDARIES[0] || code > LEVEL1_END) {
			return "#";
		}
		// Scanning from the highest boundary returns the first one not above code, which is the
		// section containing it.
		for (int i = BOUNDARIES.length - 1; i >= 0; i--) {
			if (code >= BOUNDARIES[i]) {
				return String.valueOf(INITIALS[i]);
			}
		}
		return "#";
	}
}
