/*
 * Builds Android alert dialogs in two styles. The onCreate*Dialog methods get a builder and their
 * button labels from DialogRes, all keyed by the same id, then attach one, two or three click
 * listeners, create the dialog, and attach the dismiss listener only when one is given. The
 * remaining methods return an uncreated AlertDialog.Builder with the info icon, a title and fixed
 * "确定"/"取消" labels, so the caller must still call create() or show() and may adjust it first.
 */
package com.sx.tom.playktv.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class DialogUtil {
	/**
	 * Nothing is configured here; the whole progress dialog comes from DialogRes.
	 */
	public static Dialog onCreateProgressDialog(Context context) {
		return DialogRes.buildProgressDialog(context);
	}

	/**
	 * The id picks both the builder and the positive button text, so it must be an id DialogRes
	 * has entries for.
	 */
	public static Dialog onCreateOneDialog(Context context, int id,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnDismissListener dismiss) {
		AlertDialog.Builder builder = DialogRes.getBuild(context, id, true);
		builder.setPositiveButton(DialogRes.getPositiveTxt(id), listener);
		AlertDialog mDialog = builder.create();
		// A null dismiss listener is skipped rather than set, leaving the dialog's dismiss
		// handling as the builder left it.
		if (dismiss != null) {
			mDialog.setOnDismissListener(dismiss);
		}
		return mDialog;
	}

	public static Dialog onCreateTwoDialog(Context context, int id,
			DialogInterface.OnClickListener positivelistener,
			DialogInterface.OnClickListener negativelistener,
			DialogInterface.OnDismissListener dismiss) {
		AlertDialog.Builder builder = DialogRes.getBuild(context, id, true);
		builder.setPositiveButton(DialogRes.getPositiveTxt(id),
				positivelistener);
		builder.setNegativeButton(DialogRes.getNegativeTxt(id),
				negativelistener);
		AlertDialog mDialog = builder.create();
		if (dismiss != null) {
			mDialog.setOnDismissListener(dismiss);
		}
		return mDialog;
	}

	/**
	 * Same steps as onCreateTwoDialog, plus a neutral button whose label also comes from DialogRes
	 * for the same id.
	 */
	public static Dialog onCreateThreeDialog(Context context, int id,
			DialogInterface.OnClickListener positivelistener,
			DialogInterface.OnClickListener negativelistener,
			DialogInterface.OnClickListener neutrallistener,
			DialogInterface.OnDismissListener dismiss) {
		AlertDialog.Builder builder = DialogRes.getBuild(context, id, true);
		builder.setPositiveButton(DialogRes.getPositiveTxt(id),
				positivelistener);
		builder.setNegativeButton(DialogRes.getNegativeTxt(id),
				negativelistener);
		builder.setNeutralButton(DialogRes.getNeutralTxt(id), neutrallistener);
		AlertDialog mDialog = builder.create();
		if (dismiss != null) {
			mDialog.setOnDismissListener(dismiss);
		}
		return mDialog;
	}

	public static AlertDialog.Builder EditAlertDialog(Context context,
			String title, DialogInterface.OnClickListener listener) {
		// The EditText is created here and no reference to it is returned, so the positive
		// listener has to reach the typed text through the dialog itself.
		EditText et = new EditText(context);
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setView(et)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null);
	}

	/**
	 * The item listener receives the index of the tapped entry in items as which, while the "取消"
	 * button only dismisses.
	 */
	public static AlertDialog.Builder ItemsSelectDialog(Context context,
			String title, String[] items,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setItems(items,
						listener).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
	}

	public static AlertDialog.Builder CustomDialog(Context context,
			String title, View view, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setView(view)
				.setPositiveButton("确定", listener).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}

						});

	}

	/**
	 * Unlike the view overload, this one shows a plain message and lets the caller handle "取消";
	 * passing null for cancel leaves that button without a handler.
	 */
	public static AlertDialog.Builder CustomDialog(Context context,
			String title, String message,
			DialogInterface.OnClickListener confirm,
			DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMessage(message).setPositiveButton("确定", confirm)
				.setNegativeButton("取消", cancel);

	}
}
