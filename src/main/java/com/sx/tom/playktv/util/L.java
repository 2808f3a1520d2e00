/*
 * Wraps android.util.Log with one fixed tag; setting the public isDebug to false silences both
 * levels at run time.
 */
package com.sx.tom.playktv.util;

import android.util.Log;

/**
 * 日志，isDebug 为 false 时不输出
 */
public class L {
	public static boolean isDebug = true;
	private static final String TAG = "playktv";

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}
}
