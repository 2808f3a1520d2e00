/*
 * Splits the synchronous Alipay result text into its resultStatus and result values. Both stay
 * empty strings when the input is null or the field is missing.
 */
package com.sx.tom.playktv.pay;

/**
 * 支付宝同步返回的结果串 resultStatus={9000};result={...};memo={...}，取出 resultStatus 与 result。
 * 缺少的字段为 ""。
 */
public class PayResult {
	private static final String[] KEYS = { "resultStatus", "result", "memo" };

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={...} 的内容：到下一个 ";其它键={" 之前的 "}" 为止（result 中可含 "}" 与 ";"），
	 * 最后一个字段到最后的 "}" 为止
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = indexOfKey(raw, prefix, 0);
		if (start < 0) {
			return "";
		}
		int from = start + prefix.length();
		int end = -1;
		for (String other : KEYS) {
			int next = indexOfKey(raw, ";" + other + "={", from);
			if (next >= 0 && (end < 0 || next < end)) {
				end = next;
			}
		}
		if (end < 0) {
			end = raw.length();
		}
		// The value runs to the last '}' before the nearest ';key={' of any known key. For
		// 'resultStatus={9000};result={a}b}' the result is 'a}b'.
		int close = raw.lastIndexOf('}', end - 1);
		// With no '}' after the opening brace, as in 'result={abc', the field counts as missing.
		if (close < from) {
			return "";
		}
		return raw.substring(from, close);
	}

	/**
	 * 键须在开头或紧跟 ";"，以免 "result={" 匹配到别处
	 */
	private static int indexOfKey(String raw, String prefix, int from) {
		int i = raw.indexOf(prefix, from);
		// Boundary searches pass a prefix that already starts with ';', so their first hit is
		// taken as it is.
		while (i > 0 && !prefix.startsWith(";") && raw.charAt(i - 1) != ';') {
			i = raw.indexOf(prefix, i + 1);
		}
		return i;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
