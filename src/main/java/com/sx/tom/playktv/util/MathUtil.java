/*
 * Rounds an amount to two decimals and prints it as a double would.
 */
package com.sx.tom.playktv.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化。
 */
public class MathUtil {

	/**
	 * 四舍五入保留两位小数，再按 double 的写法转成文字，末尾的 0 不补：
	 * 25.5 得 "25.5"，19.994 得 "19.99"，78 得 "78.0"。NaN（缺少的数值）得 "NaN"。
	 */
	public static String getFloatTwoFollow(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		// Going through the text avoids binary error: new BigDecimal(1.005) rounds to 1.0, while
		// '1.005' rounds to 1.01.
		double rounded = new BigDecimal(String.valueOf(value))
				.setScale(2, RoundingMode.HALF_UP).doubleValue();
		return String.valueOf(rounded);
	}
}
