/*
 * Starts an activity of the given class, optionally with string extras from a map or every value
 * of a Bundle. All overloads end in start, which alone decides whether a new task is needed.
 */
package com.sx.tom.playktv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开界面的快捷方法：目标界面用 getIntent().getStringExtra(key) 读 map 里的字符串，
 * 用 getIntent().getExtras() 读 Bundle 里的值。
 */
public class ActivityUtil {

	public static void gotoActivity(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	/** map 的每一项作为一个字符串 extra 传给目标界面。 */
	public static void gotoActivity(Context context, Class<?> cls,
			HashMap<String, String> map) {
		Intent intent = new Intent(context, cls);
		if (map != null) {
			// A null map or bundle starts the activity without extras; a null map value is put as
			// a null string extra.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		start(context, intent);
	}

	/** bundle 的内容全部放进 Intent 的 extras。 */
	public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// 不是从 Activity 打开时（如 Application），需要新任务栈
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
