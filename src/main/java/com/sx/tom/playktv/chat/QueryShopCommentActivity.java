/*
 * Shows a shop's reviews with their average rating, loaded page by page through pull-to-refresh.
 * initDatas wires a QueryShopCommentDao to this activity as listener and binds an adapter to
 * mCommentList, then requests page 1 for the Intent's shopid. onDataLoaded appends the returned
 * page and redraws the rating and the list. Pull-down clears the list and restarts at page 1, and
 * pull-up asks for the next page only while the list length is a multiple of 20. On failure the
 * error text is shown and the page counter steps back.
 */
package com.sx.tom.playktv.chat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

public class QueryShopCommentActivity extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

    private CommonTitle mCommonTitle;
    private PullToRefreshScrollView mScrollView;
    private RatingBar mRating;
    private ListViewResize mList;
    private TextView mCount;
    private RelativeLayout mRoot;
    private ProgressBar mProgress;
    private TextView mReslut;

    private AdapterShopComment mCAdapter;
    private QueryShopCommentDao mQueryShopCommentDao; // 店铺评论信息
    private DicShopComment mDicShopComment;
    private ArrayList<ItemShopComment> mCommentList = new ArrayList<>();
    /**
     * 1-based page last requested: raised on pull-up, reset to 1 on pull-down and lowered after a
     * failed later page.
     */
    private int cuurentpage = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    public void findViews() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);
        mRating = (RatingBar) findViewById(R.id.star_show);
        mCount = (TextView) findViewById(R.id.counts);
        mList = (ListViewResize) findViewById(R.id.content_list);
        mRoot = (RelativeLayout) findViewById(R.id.list_root);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mReslut = (TextView) findViewById(R.id.reslut);
        mReslut.setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        // The spinner stays up until the first success or failure callback hides it.
        mProgress.setVisibility(View.VISIBLE);
        mQueryShopCommentDao = new QueryShopCommentDao();
        mQueryShopCommentDao.setResultListener(this);
        // The adapter is given mCommentList itself, so edits to that list appear after
        // notifyDataSetChanged.
        mCAdapter = new AdapterShopComment(this, mCommentList);
        mList.setAdapter(mCAdapter);
        requestCommentList();
    }

    @Override
    public void clickEvents() {
        mCommonTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateUI(){
        // Server rating is on a 10-point scale, the RatingBar uses 5
        float starts = Float.valueOf(mDicShopComment.stars)/2.0f;
        mCount.setText(""+starts);
        mRating.setRating(starts);
        mCAdapter.notifyDataSetChanged();
    }

    /**
     * 请求评论列表
     */
    private void requestCommentList(){
        // The shop id is read from the launching Intent's "shopid" extra on every request; page is
        // sent as text because the DAO's page field is a String.
        mQueryShopCommentDao.shop_id = getIntent().getStringExtra("shopid");
        mQueryShopCommentDao.page = ""+cuurentpage;
        mQueryShopCommentDao.loadData();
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
        // Only the comment DAO's result touches the list, but the refresh is completed for any DAO
        // so the pull indicator stops.
        if(dao.equals(mQueryShopCommentDao)){
            mProgress.setVisibility(View.GONE);
            mReslut.setVisibility(View.GONE);
            mDicShopComment = mQueryShopCommentDao.commetData();
            // Items are appended, so pages accumulate; only onPullDownToRefresh empties the list.
            for(ItemShopComment item:mDicShopComment.commentlist){
                mCommentList.add(item);
            }
            updateUI();
        }
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if(dao.equals(mQueryShopCommentDao)){
            mProgress.setVisibility(View.GONE);
            // The "" + prefix shows a null error message as the text null.
            mReslut.setText(""+dao.getErrorMessage());
            mReslut.setVisibility(View.VISIBLE);
            // A failed pull-up page is asked for again on the next pull-up.
            if (cuurentpage > 1) {
                cuurentpage--;
            }
        }
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing and resetting to page 1 before the request makes the reload start from an empty
        // list.
        mCommentList.clear();
        mCAdapter.notifyDataSetChanged();
        cuurentpage = 1;
        requestCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A full page is taken to hold 20 items, so a length that is not a multiple of 20 means
        // the last page was short: 35 items shows the toast, while 40 asks for page 3.
        if(mCommentList.size()%20 != 0){// 没有更多数据
            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show();
            mScrollView.onRefreshComplete();
        }else{
            cuurentpage += 1;
            requestCommentList();
        }
    }

}
