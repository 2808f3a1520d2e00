/*
 * Shows a bottom popup whose create button either sends the user to login or opens the
 * activity-creation screen. The choice depends on whether the shared UserInfo token is empty. The
 * constructor inflates the layout, dims the host window and wires both buttons, and showAtButton
 * displays the popup. The cancel icon only dismisses.
 */
package com.sx.tom.playktv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.CreatActActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;

public class PopCreatActivity {

	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private TextView mCreate;
	private ImageView mCancel;

	public PopCreatActivity(Context context,
			PopupWindow.OnDismissListener onDismissListener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_creat_activities, null);
		mCancel = (ImageView) view.findViewById(R.id.cancle_act);
		mCreate = (TextView) view.findViewById(R.id.create_act);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Dims the host window to half opacity at construction; context must be an Activity for
		// the cast in backgroundAlpha.
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(onDismissListener);
		// The inner listener keeps its own reference to the context so it can start activities
		// from it.
		mCreate.setOnClickListener(new creatAcitivity(context));
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	public void showAtButton(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// These flags are applied after showing, which is why update() follows.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public class creatAcitivity implements View.OnClickListener {
		Context mCnt;

		public creatAcitivity(Context context) {
			mCnt = context;
		}

		@Override
		public void onClick(View arg0) {
			// An empty token opens the login screen and leaves this popup open. Any other token
			// opens CreatActActivity and then closes the popup.
			if (UserInfo.getInstance().token.equals(""))
				ActivityLogin.gotoLoginActivityFromButton(mCnt);
			else {
				ActivityUtil.gotoActivity(mCnt,
						CreatActActivity.class);
				dismiss();
			}
		}
	}
}
