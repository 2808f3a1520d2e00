/*
 * Hashes the UTF-8 bytes of the text with MD5 and prints each byte as two hex digits. A null text
 * surfaces as a RuntimeException wrapping the failure.
 */
package com.sx.tom.playktv.util;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class HashUtil {
	/**
	 * 字符串的 MD5，32 位小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
