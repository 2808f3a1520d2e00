/*
 * Opens LoginActivity from any context through ActivityUtil; both methods do the same, adding the
 * new-task flag when the context is not an Activity.
 */
package com.sx.tom.playktv.util;

import android.content.Context;

import com.sx.tom.playktv.my.LoginActivity;

/**
 * 需要登录的操作在未登录（token 为空）时用这里打开登录界面。
 */
public class ActivityLogin {

	public static void gotoLoginActivity(Context context) {
		ActivityUtil.gotoActivity(context, LoginActivity.class);
	}

	/** 从弹出窗口的按钮打开登录界面（PopCreatActivity），弹窗保持打开。 */
	public static void gotoLoginActivityFromButton(Context context) {
		ActivityUtil.gotoActivity(context, LoginActivity.class);
	}
}
