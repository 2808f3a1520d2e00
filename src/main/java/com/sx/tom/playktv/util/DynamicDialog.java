/*
 * Dialog for writing and publishing a short text post. The constructor inflates the layout and
 * wires the buttons; pressing release copies the current user's token and the typed text into a
 * DeliverNewsDao and starts loadData. The dialog itself is the DAO's result listener: success
 * re-enables release, shows a toast and closes the dialog, failure only re-enables release.
 */
package com.sx.tom.playktv.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.DeliverNewsDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;

public class DynamicDialog extends Dialog implements BaseDAOListener{
	private EditText mEdit;
	private TextView mCancle;
	private TextView mRelease;
	private Context mContext;
	/**
	 * Created once per dialog and reused for every publish, with this dialog registered as its
	 * listener.
	 */
	private DeliverNewsDao mDeliverNewsDao;
	
	public DynamicDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init(){
		mDeliverNewsDao = new DeliverNewsDao();
		mDeliverNewsDao.setResultListener(this);
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dynamic, null);
		mEdit = (EditText) mView.findViewById(R.id.write_song);
		mCancle = (TextView) mView.findViewById(R.id.cancel);
		mRelease = (TextView) mView.findViewById(R.id.release);
		setContentView(mView);
		// Touching outside closes the dialog, which also runs the dismiss listener set in
		// events().
		setCanceledOnTouchOutside(true);
		events();
	}
	
	public void showDialog(){
		// Clearing first means a reused dialog never shows the previous post's text.
		mEdit.setText("");
		show();
	}
	
	/**
	 * Sets the alpha of this dialog's own window, not of the activity behind it.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	private void events(){
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays unclickable until onDataLoaded or onDataFailed runs, so repeated taps
				// cannot send the same post twice while a request is pending.
				mRelease.setClickable(false);
				mDeliverNewsDao.mem_id=UserInfo.getInstance().token;
				mDeliverNewsDao.news=mEdit.getText().toString();
				mDeliverNewsDao.loadData();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mRelease.setSelected(false);
			}
		});
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		mRelease.setClickable(true);
		Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
		// Release is re-enabled before dismissing so the next showDialog can publish again.
		dismiss();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// The dialog stays open with its text kept, so the user can retry; no message is shown.
		mRelease.setClickable(true);
	}
}
