/*
 * Shows and posts comments for the shop whose id arrives as the "shopid" extra. QueryCommentDao
 * fetches pages of comment threads, and updateUI appends them to mRoot as ChatItem views.
 * mCommentList counts what is loaded, so pull-up can request the next page and pull-down can start
 * over. A reply tap on a ChatItem reaches onDataLoaded(ItemComment), which records the reply
 * target. The send button then posts through CreateCommentDao and, on success, clears everything
 * and reloads page one. Touches outside the focused EditText close the keyboard.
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

import java.util.ArrayList;

/**
 * 详情留言
 */
public class InfoCommentActivity extends BaseActivity implements BaseDAOListener,TextWatcher,PullToRefreshBase.OnRefreshListener2,RevertListener{
    private LinearLayout mRoot;
    private Button send;
    private TextView mEditTitle;
    private EditText mEditView;
    private ProgressBar mProgress;
    private TextView mEmpty;
    private CommonTitle mCommonTitle;                                           //顶部控件
    private PullToRefreshScrollView mScrollView;                                //下拉刷新
    /**
     * Every thread loaded so far, in load order. Its size sets the next page and decides whether
     * an empty response means "no more" or "nothing at all".
     */
    private ArrayList<ItemSigleCommentList> mCommentList = new ArrayList<ItemSigleCommentList> ();
    private AdapterComment mCAdapter;
    private CreateCommentDao mCreateCommentDao;                                       //添加留言
    private int mLimit = 10;
    private int mParentid = 0;
    private QueryCommentDao mQueryCommentDao;
    String mTarget;
    String mTargetid;
    /**
     * True from the moment a reply is chosen until a post succeeds; it makes sendComment send
     * mTargetPid and the reply prompt.
     */
    private boolean mHasTarget = false;
    String mTargetPid;
    private String mType;
    int mReslutSize;
    private int cuurentpage = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void findViews() {
        mCommonTitle = (CommonTitle)findViewById(R.id.common_title);
        mRoot = (LinearLayout)findViewById(R.id.parent_item);
        mEditView = (EditText)findViewById(R.id.comment_edit_say);
        mEditView.addTextChangedListener(InfoCommentActivity.this);
        mEditTitle = (TextView)findViewById(R.id.comment_to_user);
        send = (Button)findViewById(R.id.comment_send);
        mProgress = (ProgressBar)findViewById(R.id.comment_loadBar);
        mEmpty = (TextView)findViewById(R.id.comment_empty);
        mEmpty.setVisibility(View.GONE);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);
    }

    @Override
    public void initDatas() {
        // mTarget is the shop id sent by both DAOs.
        mTarget = this.getIntent().getStringExtra("shopid");

        mProgress.setVisibility(View.VISIBLE);
        mQueryCommentDao = new QueryCommentDao();
        mQueryCommentDao.setResultListener(this);
        mCreateCommentDao = new CreateCommentDao();
        mCreateCommentDao.setResultListener(this);
        // Loads page one; the spinner shown above is hidden in the query callbacks.
        requestCommentList(true);
    }

    @Override
    public void clickEvents() {
        mCommonTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoCommentActivity.this.finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty token means the user is not logged in, so the login screen opens
                // instead of posting.
                if(userinfo.token.equals("")) {
                    ActivityLogin.gotoLoginActivity(InfoCommentActivity.this);
                    return;
                }
                sendComment();
            }
        });
    }

    private void updateUI(ArrayList<ItemSigleCommentList> list) {

        for (int i = 0; i < list.size(); i++) {
            // Only the first comment of each thread becomes a view.
            ItemComment itemu = list.get(i).comment.get(0);
            ChatItem item = new ChatItem(InfoCommentActivity.this, null, itemu);
            // The activity is the item's RevertListener, so a reply tap there lands in
            // onDataLoaded(ItemComment).
            item.setCallBackListener(InfoCommentActivity.this);
            InfoCommentActivity.this.mRoot.addView(item);
        }

    }

    private void requestCommentList(boolean show) {
        mQueryCommentDao.mem_id = userinfo.token;
        mQueryCommentDao.shop_id = ""+mTarget;





        // Page one is used for the first load, pull-down and after a post. Those callers clear
        // mCommentList and mRoot first; otherwise old and new views would both remain.
        if(show) {
            cuurentpage = 1;
            mQueryCommentDao.page = 1;
        } else {
            // The next page is derived from the loaded count in steps of 20. For example, 15
            // loaded gives 0+2=2 (past the short last page), 20 gives 1+1=2, and 40 gives 2+1=3.
            cuurentpage = (mCommentList.size() % 20 == 0)?(mCommentList.size() / 20 + 1):(mCommentList.size() / 20 + 2);
            mQueryCommentDao.page = cuurentpage;
        }



        mQueryCommentDao.loadData();

    }

    private void sendComment() {
        // With a reply target, the "回复name：" prompt text is prepended to the detail and p_id is
        // the comment replied to.
        mCreateCommentDao.detail = mEditView.getText().toString();
        if(!mHasTarget) {
            mCreateCommentDao.p_id = "";
        } else {
            mCreateCommentDao.p_id = mTargetPid;
            mCreateCommentDao.detail = mEditTitle.getText().toString()+mEditView.getText().toString();
        }
        mCreateCommentDao.shop_id = ""+mTarget;
        mCreateCommentDao.mem_id = userinfo.token;


        mCreateCommentDao.loadData();
        // The input is cleared right after the request starts, while the reply target stays set
        // until onDataLoaded reports success.
        mEditView.setText("");
        InputKeyManager.closeVirtualKeyB(InfoCommentActivity.this);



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
        if(dao.equals(mQueryCommentDao)) {
            mProgress.setVisibility(View.GONE);
            mEmpty.setVisibility(View.GONE);

            // A page has three outcomes: empty after earlier pages means the end, empty with
            // nothing loaded shows the empty text, and anything else is both recorded and drawn.
            if(mQueryCommentDao.commentList().size()==0 && mCommentList.size()!=0 ) {
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
            } else if(mQueryCommentDao.commentList().size()==0 && mCommentList.size()==0 ){
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                for(ItemSigleCommentList item:mQueryCommentDao.commentList()) {
                    mCommentList.add(item);
                }

                updateUI(mQueryCommentDao.commentList());
            }
        } else if(dao.equals(mCreateCommentDao)) {
            if(mEmpty.getVisibility() == View.VISIBLE) {
                mEmpty.setVisibility(View.GONE);
            }
            Toast.makeText(InfoCommentActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            // After a post the thread list is rebuilt from page one so the new comment appears in
            // the reloaded list, and the reply prompt is dropped.
            mCommentList.clear();
            mRoot.removeAllViews();
            mEditTitle.setVisibility(View.GONE);
            mHasTarget = false;
            requestCommentList(true);
        }
        // Ends the pull-to-refresh indicator after either DAO, including loads that no pull
        // started.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if(dao.equals(mQueryCommentDao)) {
            mProgress.setVisibility(View.GONE);
            Toast.makeText(InfoCommentActivity.this, mQueryCommentDao.getErrorMessage(), Toast.LENGTH_SHORT).show();
            // The empty text shows only when nothing is loaded and the message is not "无信息". With
            // that message, or with earlier pages present, it stays hidden and only the toast
            // appears.
            if(mCommentList.size()==0 && !"无信息".equals(mQueryCommentDao.getErrorMessage())) {
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.GONE);
            }
        } else if(dao.equals(mCreateCommentDao)) {
            Toast.makeText(InfoCommentActivity.this, mCreateCommentDao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        mScrollView.onRefreshComplete();
    }




    @Override
    public void afterTextChanged(Editable s) {
        // Send is visible only for text that is not blank after trimming; for example, "  " hides
        // it.
        if (s.toString().trim().length() > 0) {
            send.setVisibility(View.VISIBLE);
        } else {
            send.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }



    /**
     * Called by a ChatItem when a reply is chosen. It stores that comment's id as the parent for
     * the next post and shows "回复" plus the nickname, which sendComment prepends to the text.
     */
    @Override
    public void onDataLoaded(ItemComment data) {
        mHasTarget = true;
        mTargetPid = data.id + "";
        mEditTitle.setVisibility(View.VISIBLE);
        mEditTitle.setText("回复" + data.nickname + "：");
        popInputMethodManage();
    }
    /**
     * Makes the input focusable and focused before showSoftInput, so the keyboard opens for this
     * field.
     */
    void popInputMethodManage() {
        mEditView.setFocusable(true);
        mEditView.setFocusableInTouchMode(true);
        mEditView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mEditView.getContext().getSystemService(
                INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditView, 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mCommentList.clear();
        mRoot.removeAllViews();
        requestCommentList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the page computed from mCommentList's size, and its threads are
        // appended below the existing views.
        requestCommentList(false);
    }

    /**
     * Sets a list's height to fit all its rows. Each row view is built and measured with
     * measure(0, 0), meaning no size limit, and the heights are summed with count − 1 dividers.
     * For example, three 100 px rows with 2 px dividers give 304 px. A list without an adapter is
     * left unchanged.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts on touch-down only. If the touch misses the focused EditText, the keyboard is
        // hidden, and when hiding reports true the event is consumed, so the tap does not reach
        // the view below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 点击EditText以外区域收起键盘

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        boolean res = false;
        // True only for a focused EditText touched outside its window bounds. The comparisons are
        // strict, so a touch exactly on an edge counts as outside. Example: an EditText at (0,
        // 1000) sized 720×100 keeps the keyboard for y 1050 and hides it for y 900.
        if (v != null & v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText不收起键盘
                res = false;
            } else {
                // 点击其他区域收起键盘
                res = true;
            }
        }
        return res;
    }

    /**
     * Returns what hideSoftInputFromWindow reports, or false when no input manager is available.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;

    }
}
