/*
 * Supplies a ready loading dialog and, for each dialog id, an AlertDialog.Builder with its title
 * and optional message, plus three button labels. Every lookup goes through entry.
 */
package com.sx.tom.playktv.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * DialogUtil 的对话框内容：按 id 取标题、内容和按钮文字，一个 id 一条。
 * 没有登记的 id 用 DIALOG_PROMPT 那条。
 */
public class DialogRes {

	/** 普通提示。 */
	public static final int DIALOG_PROMPT = 0;

	/** 每条：标题、内容、确定按钮、取消按钮、第三个按钮。 */
	private static final String[][] ENTRIES = {
			{ "提示", "", "确定", "取消", "忽略" },
	};

	public static Dialog buildProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载…");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/** 带 id 那条的标题和内容；cancelable 决定能否按返回键关掉。 */
	public static AlertDialog.Builder getBuild(Context context, int id, boolean cancelable) {
		String[] entry = entry(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(entry[0])
				.setCancelable(cancelable);
		// An empty message is left unset, so a dialog for row 0 shows only its title.
		if (entry[1].length() > 0) {
			builder.setMessage(entry[1]);
		}
		return builder;
	}

	public static String getPositiveTxt(int id) {
		return entry(id)[2];
	}

	public static String getNegativeTxt(int id) {
		return entry(id)[3];
	}

	public static String getNeutralTxt(int id) {
		return entry(id)[4];
	}

	private static String[] entry(int id) {
		// An id outside the table, negative or too large such as 5, reads row DIALOG_PROMPT
		// instead of throwing.
		if (id < 0 || id >= ENTRIES.length) {
			return ENTRIES[DIALOG_PROMPT];
		}
		return ENTRIES[id];
	}
}
