/*
 * Shows the comments of one activity, whose id arrives as the "act_id" intent extra, and lets the
 * user post a comment or reply to one. initDatas creates the query and create DAOs with this
 * activity as their result listener, then loads page 1. onDataLoaded appends each page to
 * mCommentList and adds one ChatItem per entry into mRoot. Tapping reply on a ChatItem calls back
 * onDataLoaded(ItemComment), which records the reply target; sendComment then posts, and a
 * successful post clears the list and views and reloads from page 1. Pull-down reloads from
 * scratch, and pull-up asks for the next page.
 */
package com.sx.tom.playktv.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.InputKeyManager;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

/**
 * 活动的评论列表
 */
public class ActivitiesCommentActivity extends BaseActivity implements BaseDAOListener, TextWatcher, PullToRefreshBase.OnRefreshListener2, RevertListener {
	private CommonTitle mCommonTitle;
	private LinearLayout mRoot;
	private EditText mEditView;
	private TextView mEditTitle;
	private Button send;
	private QueryActCommentDao mQueryActCommentDao;
	private CreateActCommentDao mCreateActCommentDao;
	/**
	 * Holds every entry loaded so far across pages; its size decides the next page number and
	 * whether an empty response means "no more" or "nothing at all".
	 */
	private ArrayList<ItemSigleCommentList> mCommentList = new ArrayList<>();
	private AdapterComment mCAdapter;
	private ProgressBar mProgress;
	private TextView mEmpty;
	private PullToRefreshScrollView mScrollView;
	private String mType;
	private int mLimit = 10;
	private int mParentid = 0;
	/**
	 * True while a reply target is chosen; reset only after a successful post, so a failed reply
	 * keeps its target for the next try.
	 */
	private boolean mHasTarget = false;
	private ListViewResize mList;
	int mReslutSize ;
	private int cuurentpage = 1;
	String mTargetid;
	String mTargetPid;
	String mTarget;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void findViews() {
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		mRoot = (LinearLayout) findViewById(R.id.parent_item);
		mEditView = (EditText) findViewById(R.id.comment_edit_say);
		mEditView.addTextChangedListener(this);
		mEditTitle = (TextView) findViewById(R.id.comment_to_user);
		send = (Button) findViewById(R.id.comment_send);
		mProgress = (ProgressBar) findViewById(R.id.comment_loadBar);
		mEmpty = (TextView) findViewById(R.id.comment_empty);
		mEmpty.setVisibility(View.GONE);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // This activity handles both pull directions through OnRefreshListener2.
        mScrollView.setOnRefreshListener(this);
	}

	@Override
	public void initDatas() {
		mTarget = getIntent().getStringExtra("act_id");
		mProgress.setVisibility(View.VISIBLE);
		mQueryActCommentDao = new QueryActCommentDao();
		mQueryActCommentDao.setResultListener(this);
		
		mCreateActCommentDao = new CreateActCommentDao();
		mCreateActCommentDao.setResultListener(this);
	
		// The progress bar shown just above stays visible until the first response or failure
		// hides it.
		requestCommentList(true);
		
	}
	
	
	
	@Override
	public void clickEvents() {
		mCommonTitle.setOnBackEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty token sends the user to the login screen instead of posting.
				if(userinfo.token.equals(""))
				{
					ActivityLogin.gotoLoginActivity(ActivitiesCommentActivity.this);
				}else {
					sendComment();
				}
			}
		});
	}
	/**
	 * 更新评论列表
	 * @param list
	 */
	private void updateUI(ArrayList<ItemSigleCommentList> list)
	{
		// Only the first ItemComment of each entry becomes a ChatItem, and it is built with no
		// reply adapter, so nested replies are not listed here.
		ItemComment itemu;
		for(int i=0; i<list.size();i++)
		{
			// Entries with a null or empty comment list are skipped rather than failing on get(0).
			if(list.get(i).comment == null || list.get(i).comment.size() == 0)
				continue;
			itemu = list.get(i).comment.get(0);
			ChatItem item = new ChatItem(this, null, itemu);
			item.setCallBackListener(this);
			mRoot.addView(item);
		}
	}
	/**
	 * 网络请求获取评论
	 * @param isfresh true 时从第一页重新加载
	 */
	private void requestCommentList(boolean isfresh) {
		mQueryActCommentDao.mem_id = userinfo.token;
		mQueryActCommentDao.act_id = mTarget+"";
		if(isfresh)
		{
			cuurentpage = 1;
			mQueryActCommentDao.page = 1;
		}else {
			// The next page is derived from how many comments are held. For example, 10 gives page
			// 2, 20 gives page 2 and 40 gives page 3.
			cuurentpage = mCommentList.size()%20==0&&mCommentList.size()>=20?mCommentList.size()/20 +1:mCommentList.size()/20 +2;
			mQueryActCommentDao.page = cuurentpage;
		}
		mQueryActCommentDao.loadData();
	}
	/**评论与回复评论*/
	private void sendComment(){
		mCreateActCommentDao.detail = mEditView.getText().toString();
		// A reply sends the comment replied to as p_id, with the "回复name：" title prefixed to the
		// text.
		if(!mHasTarget)//评论主评论
		{
			mCreateActCommentDao.p_id = "";
		}else {
			mCreateActCommentDao.p_id = mTargetPid;
			mCreateActCommentDao.detail = mEditTitle.getText().toString() + mEditView.getText().toString();
		}
		mCreateActCommentDao.act_id = mTarget+"";
		mCreateActCommentDao.mem_id = userinfo.token;
		mCreateActCommentDao.loadData();
		// Clearing the box after loadData is safe because loadData has already copied detail into
		// its request map.
		mEditView.setText("");
		InputKeyManager.closeVirtualKeyB(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if(dao.equals(mQueryActCommentDao))
		{
			mProgress.setVisibility(View.GONE);
			mEmpty.setVisibility(View.GONE);
			// An empty page with rows already shown only reports the end; an empty first load
			// shows the empty view instead.
			if(mQueryActCommentDao.commentList().size()==0 && mCommentList.size()!=0)
			{
				Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					
			}else if(mQueryActCommentDao.commentList().size()==0 && mCommentList.size()==0)
			{
				mEmpty.setVisibility(View.VISIBLE);
			}else {
				for(ItemSigleCommentList item : mQueryActCommentDao.commentList())
				{
					mCommentList.add(item);
				}
				// Only the new page is rendered, so rows added by earlier pages stay in mRoot
				// without being rebuilt.
				updateUI(mQueryActCommentDao.commentList());
			}
		}else if(dao.equals(mCreateActCommentDao))
		{
			if(mEmpty.getVisibility() == View.VISIBLE)
			{
				mEmpty.setVisibility(View.GONE);
			}
			Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
			// After a successful post, list and views are emptied before the page-1 reload,
			// because onDataLoaded appends and would otherwise duplicate rows.
			mCommentList.clear();
			mRoot.removeAllViews();
			mEditTitle.setVisibility(View.GONE);
			mHasTarget = false;
			requestCommentList(true);
		}
		// Runs for both DAOs so the pull indicator always stops.
		mScrollView.onRefreshComplete();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if(dao.equals(mQueryActCommentDao))
		{
			mProgress.setVisibility(View.GONE);
			Toast.makeText(this, mQueryActCommentDao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			// With nothing loaded, the empty view appears unless the server message is "无信息".
			if(mCommentList.size()==0 && !"无信息".equals(mQueryActCommentDao.getErrorMessage()))
			{
				mEmpty.setVisibility(View.VISIBLE);
			}else{
				mEmpty.setVisibility(View.GONE);
			}
		}else if(dao.equals(mCreateActCommentDao))
		{
			Toast.makeText(this, mCreateActCommentDao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
		mScrollView.onRefreshComplete();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The send button shows only for text that is non-blank after trimming, so whitespace
		// alone cannot be sent.
		if(s.toString().trim().length()> 0)
		{
			send.setVisibility(View.VISIBLE);
		}else{
			send.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
							  int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onDataLoaded(ItemComment item) {
		// Callback from a ChatItem reply tap: the comment's id becomes p_id for the next post, and
		// the title shows "回复nickname：", which sendComment later prefixes to the text.
		mHasTarget = true;
		mTargetPid = item.id+"";
		mEditTitle.setVisibility(View.VISIBLE);
		mEditTitle.setText("回复" + item.nickname+"：");
		popInputMethodManage();
	}
	
	/**
	 *  自动打开editView输入框的输入管理
	 */
	void popInputMethodManage()
	{
		// The view is made focusable and focused first, since showSoftInput opens the keyboard
		// only for a view that has focus.
		mEditView.setFocusable(true);
		mEditView.setFocusableInTouchMode(true);
		mEditView.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)mEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEditView, 0);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Clearing before the reload keeps appended page-1 rows from duplicating the old ones.
		mCommentList.clear();
		mRoot.removeAllViews();
		requestCommentList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestCommentList(false);
	}

	private void setListViewHeightBasedOnChildren(ListView listView) {    
		// 获取ListView对应的Adapter    
		ListAdapter listAdapter = listView.getAdapter();     
		if (listAdapter == null) {    
			return;    
		}    
		// Adds up the measured heights of all rows plus the dividers between them; for example, 3
		// rows of 100 px with a 2 px divider give 300 + 2×2 = 304.
		int totalHeight = 0;    
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);   
			listItem.measure(0, 0); // 计算子项View 的宽高   
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
		}    

		ViewGroup.LayoutParams params = listView.getLayoutParams();    
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));    
		// listView.getDividerHeight()获取子项间分隔符占用的高度   
		// params.height最后得到整个ListView完整显示需要的高度   
		listView.setLayoutParams(params);    
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each tap-down, the keyboard is hidden if the focused view is an EditText and the tap
		// lands outside it; when hiding succeeds, the tap is consumed and not passed on.
		if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {  
			View v = getCurrentFocus(); 
			if ( isShouldHideInput(v, ev) ) {  

				if(hideInputMethod(this, v)) {  
					return true;  
				}  
			}  
		}  
		return super.dispatchTouchEvent(ev);  
	} 

	/**
	 * Returns true only when v is an EditText and the touch lies outside its on-window bounds; for
	 * example, a box at top 1000 with height 100 keeps a tap at y 1050 and hides on a tap at y
	 * 900.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {  
		if (v != null && (v instanceof EditText)) {  
			int[] leftTop = { 0, 0 };  
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);  
			int left = leftTop[0];  
			int top = leftTop[1];  
			int bottom = top + v.getHeight();  
			int right = left + v.getWidth();  
			// Comparisons are strict, so a touch exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right  
					&& event.getY() > top && event.getY() < bottom) {  
				// 点击的是输入框区域，保留点击EditText的事件  
				return false;  
			} else {  
				return true;  
			}  
		}  
		return false;  
	}  

	/** 
	 * 多种隐藏软件盘方法的其中一种 
	 */  
	public static Boolean hideInputMethod(Context context, View v) {  
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (imm != null) {  
			// hideSoftInputFromWindow returns true only if the keyboard was actually showing and
			// got hidden, which is what lets dispatchTouchEvent decide whether to consume the tap.
			return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		}  
		return false;  
	}  


}
