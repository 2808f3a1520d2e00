/*
 * Lists a user's status posts page by page inside the user-detail screen, with pull down to reload
 * and pull up for the next page. onActivityCreated wires the pull-to-refresh view, the list and a
 * MyNewsDao, then calls lazyLoad. lazyLoad makes the first request only when the view is built,
 * the fragment is visible and nothing is loaded yet. requestDatas sends mCurrentPage and the
 * "friendid" argument. onDataLoaded and onDataFailed update mBaseData, the list the adapter reads,
 * and both end the refresh animation.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.my.AdapterDynamic;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

/**
 * 用户详情页内的动态
 */
public class DynamicFragment extends LazyFragment implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

    private View mRoot;

    private MyNewsDao mMyNewsDao;
    private ListViewResize mList;
    private ProgressBar mProgress;
    private AdapterDynamic mAdapter;
    /**
     * Shared with AdapterDynamic by reference: rows are changed here and appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ItemDymamic> mBaseData = new ArrayList<ItemDymamic>();
    private TextView mResult;
    private PullToRefreshScrollView mScrollView;
    /**
     * 1-based page to request next; it is raised on pull-up and lowered again when that page
     * fails.
     */
    private int mCurrentPage = 1;

    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_dynamic_scrolllist, container, false);
        isPrepared = true;
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);
        mList = (ListViewResize) mRoot.findViewById(R.id.dynamic_listview);
        mProgress = (ProgressBar) mRoot.findViewById(R.id.dynamic_progress);
        mResult = (TextView) mRoot.findViewById(R.id.dynamic_reslut);
        mMyNewsDao = new MyNewsDao();
        mMyNewsDao.setResultListener(this);
        mAdapter = new AdapterDynamic(getActivity(), mBaseData);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        lazyLoad();
    }

    private void requestDatas() {
        // The page goes out as a string, and the user id is read from the arguments on each
        // request.
        mMyNewsDao.page = "" + mCurrentPage;
        mMyNewsDao.mem_id = getArguments().getString("friendid");
        mMyNewsDao.loadData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {

        // Both status views are hidden before the result is checked, so mResult reappears only for
        // an empty or failed result from mMyNewsDao.
        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mMyNewsDao)) {
            // Page 1 replaces the list (the tab may be shown again before it arrives); later pages
            // are appended, so pages build up.
            if (mCurrentPage == 1) {
                mBaseData.clear();
            }
            for (ItemDymamic item : mMyNewsDao.getDatalist()) {
                mBaseData.add(item);
            }
            // The empty text shows only when the combined list is empty, not when a later page
            // adds nothing.
            if (mBaseData.size() == 0) {
                mResult.setText("很抱歉，没有数据");
                mResult.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }

        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {

        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mMyNewsDao)) {
            mResult.setText("" + dao.getErrorMessage());
            mResult.setVisibility(View.VISIBLE);
            // the failed page is asked again on the next pull-up
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
        }

        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mCurrentPage = 1;
        mBaseData.clear();
        mAdapter.notifyDataSetChanged();
        requestDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Pages are taken as 20 rows: 45 rows (45 % 20 = 5) means the last page was short, so no
        // request is made, while 40 rows asks for page 3. An empty list also passes this check and
        // asks for page 2.
        if (mBaseData.size() % 20 != 0) {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            mScrollView.onRefreshComplete();

        } else {
            mCurrentPage++;
            requestDatas();
        }
    }

    @Override
    protected void lazyLoad() {
        // Returns when the view isn't built, the fragment is hidden or rows are already loaded, so
        // showing the tab again keeps its data.
        if (!isPrepared || !isVisible || mBaseData == null || mBaseData.size() != 0) {
            return;
        }

        mProgress.setVisibility(View.VISIBLE);
        requestDatas();
    }
}
