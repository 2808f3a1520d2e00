/*
 * Lets the user rate an order with a star bar and write a review, then submits it through
 * NewShopCommentDao. The rating listener updates a text label as the stars change. Tapping the
 * comment button checks for non-blank text, opens a progress dialog and sends the request. A
 * successful response sets the AipayRefresh isneed flag, closes the dialog and keyboard and
 * finishes, while a failure closes the dialog and shows the server's error.
 */
package com.sx.tom.playktv.chat;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.InputKeyManager;

public class AddCommentActivity extends BaseActivity implements BaseDAOListener {

	private EditText mFeedEdit;
	private CommonTitle mTitle;
	private RatingBar mRatingBarTotal;
	private TextView mComment;
	private final int max = 5;
	private NewShopCommentDao mNewShopCommentDao;
	private TextView mStotal;
	private ProgressDialog mDialog;
	private AipayRefresh aipayRefresh = AipayRefresh.getInstance();
	/**
	 * Maps the rating to a label: exactly 5 shows "非常好", above 3 (such as 3.5 or 4) shows "好", and
	 * 3 or less shows "差".
	 */
	public class changeListener implements RatingBar.OnRatingBarChangeListener
	{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			TextView temp = null;
			switch (ratingBar.getId()) {
			case R.id.total_star:
				temp = mStotal;
				break;
			default:
				break;
			}
			if(rating == max)
			{
				temp.setText("非常好");
			}else if(rating > 3){
				temp.setText("好");
			}else{
				temp.setText("差");
			}
			
		}
		
	};
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_comment);
	}

	@Override
	public void findViews() {
		mFeedEdit = (EditText) findViewById(R.id.edit);
		mTitle = (CommonTitle) findViewById(R.id.common_title);
		mRatingBarTotal = (RatingBar) findViewById(R.id.total_star);
		mStotal = (TextView) findViewById(R.id.total_state);
		mComment = (TextView) findViewById(R.id.comment);
	}

	@Override
	public void initDatas() {
		mNewShopCommentDao = new NewShopCommentDao();
		mNewShopCommentDao.setResultListener(this);
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputKeyManager.closeVirtualKeyB(AddCommentActivity.this);
				finish();
				
			}
		});
		
		mComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String text = mFeedEdit.getText().toString();
				// Blank or whitespace-only input shows the empty-text message and sends nothing.
				if(TextUtils.isEmpty(text) || text.trim().equals(""))
				{
					showToast(getResources().getString(R.string.empty));
				}else{
					// The dialog must exist before the request, since both result callbacks
					// dismiss mDialog.
					showDialog();
					sendRequest();
				}
			}
			
		});
		
		mRatingBarTotal.setOnRatingBarChangeListener(new changeListener());
	}
	public AddCommentActivity() {
	}
	void sendRequest()
	{
		mNewShopCommentDao.mem_id = userinfo.token;
		mNewShopCommentDao.order_id = getIntent().getStringExtra("orderid");
		// Stars go out doubled as an integer string, so 3.5 becomes "7" and 5 becomes "10".
		mNewShopCommentDao.starts = (int) (mRatingBarTotal.getRating()*2) + "";
		// The stored comment is the trimmed text.
		mNewShopCommentDao.comment = mFeedEdit.getText().toString().trim();
		mNewShopCommentDao.loadData();
	}
	
	private void showDialog()
	{
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.send_progress));
		mDialog.show();
	}
	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and returns false, and every other key falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if(dao.equals(mNewShopCommentDao))
		{
			// Flag on the shared AipayRefresh singleton, set only after a successful submit.
			aipayRefresh.isneed = true;
			mDialog.dismiss();
			Toast.makeText(this, "谢谢您的评论", Toast.LENGTH_SHORT).show();
			InputKeyManager.closeVirtualKeyB(this);
			finish();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if(dao.equals(mNewShopCommentDao))
		{
			mDialog.dismiss();
			Toast.makeText(this, mNewShopCommentDao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
