/*
 * Converts between a list of strings and one comma-joined string. Joining puts the separator only
 * between items, and splitting undoes it, so a list whose items contain no comma survives the
 * round trip.
 */
package com.sx.tom.playktv.util;

import java.util.ArrayList;

/**
 * 图片地址列表与一个字符串之间的转换（UserInfo.pictures 等以字符串保存）。
 * 各项以 SEPARATOR 相连，changeStringToArrayList 按它拆开，两者互逆。
 */
public class StringArrayListChange {

	public static final String SEPARATOR = ",";

	/** ["a","b"] 得 "a,b"；空列表得 ""。 */
	public static String changeArrayListToString(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/** "a,b" 得 ["a","b"]；null 或 "" 得空列表。 */
	public static ArrayList<String> changeStringToArrayList(String str) {
		ArrayList<String> list = new ArrayList<String>();
		// Without this check "" would split into [""], one empty item, instead of an empty list.
		if (str == null || str.length() == 0) {
			return list;
		}
		// The -1 limit keeps trailing empty items, so "a," gives ["a",""] and "a,,b" gives
		// ["a","","b"].
		for (String item : str.split(SEPARATOR, -1)) {
			list.add(item);
		}
		return list;
	}
}
