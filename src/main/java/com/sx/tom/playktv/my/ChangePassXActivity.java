/*
 * Lets the member change their password. The three fields are checked on confirm, then
 * ChangePwdDao is filled with the member token and the old and new passwords and started. The
 * activity is the DAO's listener, so success shows a toast and closes the screen. Failure shows
 * the server's error message and keeps the form open for another try.
 */
package com.sx.tom.playktv.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

/**
 * 修改密码;
 */
public class ChangePassXActivity extends BaseActivity implements BaseDAOListener{
	private CommonTitle mTitle;
	private EditText mCurrent ,mNew ,mRepeat;
	private TextView mConfirm;
	private ChangePwdDao mChange;
	@Override
	public void setContentView() {
		// Reuses the forget-password layout; findViews expects its current_pass, new_pass,
		// confirm_pass and confrim ids.
		setContentView(R.layout.activity_forget_pass);
	}

	@Override
	public void findViews() {
		mTitle = (CommonTitle)findViewById(R.id.common_title);
		mCurrent = (EditText)findViewById(R.id.current_pass);
		mNew =(EditText)findViewById(R.id.new_pass);
		mRepeat = (EditText)findViewById(R.id.confirm_pass);
		mConfirm = (TextView)findViewById(R.id.confrim);
	}

	@Override
	public void initDatas() {
		// Created once and reused for every attempt; registering this activity routes results to
		// onDataLoaded and onDataFailed.
		mChange = new ChangePwdDao();
		mChange.setResultListener(this);
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmChangePass();
			}
		});
	}

	private void confirmChangePass(){
		if(check()){
			mChange.mem_id = userinfo.token ;
			// The untrimmed text is sent, although check compares trimmed values.
			mChange.new_pwd = mNew.getText().toString();
			mChange.old_pwd = mCurrent.getText().toString();
			mChange.loadData();
		}
	}
	private boolean check(){
		boolean ret = false;
		// Emptiness is tested without trimming, so a field holding only spaces passes; the new and
		// repeat values are compared after trimming, so "abc " and "abc" count as the same.
		if(!mCurrent.getText().toString().equals("")&&!mNew.getText().toString().equals("")&&
				!mRepeat.getText().toString().equals("")){
			if(mNew.getText().toString().trim().equals(mRepeat.getText().toString().trim())){
				ret = true;
			}else{
				Toast.makeText(this, "密码不同样", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "不可为空", Toast.LENGTH_SHORT).show();
		}
		return ret;
	}
	@Override
	public void onDataLoaded(BaseDAO dao) {
		Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// The message comes from the DAO, so the user sees the server's reason and can retry
		// without retyping.
		Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
	}
}
