/*
 * Lists nearby users page by page from the latitude and longitude held by the Location application
 * object, with pull down to reload and pull up for the next page. onActivityCreated wires the
 * views, a NearbyMemberDao and an adapter over mBaseData. It also makes tapping a row open
 * UserInfoActivity with that user's mem_id as "friendid". Results append to mBaseData or replace
 * it by page, and each callback ends the refresh animation.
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
import com.sx.tom.playktv.act.ItemNearby;
import com.sx.tom.playktv.act.NearbyMemberDao;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 陌友
 */
public class FriendsFragment extends LazyFragment implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

    private View mRoot;
    private NearbyMemberDao mNearbyMemberDao;
    private ListViewResize mList;
    private ProgressBar mProgress;
    private AdapteFriends mAdapter;
    /**
     * Same list object the adapter and the click handler read, so a tapped position indexes
     * straight into it.
     */
    private ArrayList<ItemNearby> mBaseData = new ArrayList<ItemNearby>();
    private TextView mResult;
    private PullToRefreshScrollView mScrollView;
    private int mCurrentPage = 1;

    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_friends_scrolllist, container, false);
        isPrepared = true;
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);
        mList = (ListViewResize) mRoot.findViewById(R.id.friend_listview);
        mProgress = (ProgressBar) mRoot.findViewById(R.id.friend_progress);
        mResult = (TextView) mRoot.findViewById(R.id.friend_reslut);
        mNearbyMemberDao = new NearbyMemberDao();
        mNearbyMemberDao.setResultListener(this);
        mAdapter = new AdapteFriends(getActivity(), mBaseData);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("friendid", mBaseData.get(position).mem_id);
                ActivityUtil.gotoActivity(getActivity(), UserInfoActivity.class, map);
            }
        });
    }


    private void requestDatas() {
        // The progress bar shows for every request, including pull-to-refresh ones; both callbacks
        // hide it again.
        mProgress.setVisibility(View.VISIBLE);
        mNearbyMemberDao.page = "" + mCurrentPage;
        // The application object must be a Location or the cast throws. Coordinates are read at
        // request time, so each page uses the position stored at that moment.
        mNearbyMemberDao.latitude = ((Location) getActivity().getApplication()).lat;
        mNearbyMemberDao.longitude = ((Location) getActivity().getApplication()).lng;
        mNearbyMemberDao.loadData();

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

        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mNearbyMemberDao)) {
            // Page 1 replaces the list (the tab may be shown again before it arrives); a later page
            // is appended.
            if (mCurrentPage == 1) {
                mBaseData.clear();
            }
            for (ItemNearby item : mNearbyMemberDao.getdatas()) {
                mBaseData.add(item);
            }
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
        if (dao.equals(mNearbyMemberDao)) {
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
        // Clearing before the request empties the list at once; the page-1 reply clears it again
        // before adding.
        mCurrentPage = 1;
        mBaseData.clear();
        mAdapter.notifyDataSetChanged();
        requestDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {


        // Assumes 20 rows per full page: 37 rows (37 % 20 = 17) ends paging with a toast, while 40
        // rows requests page 3. An empty list counts as full and asks for page 2.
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
        // onActivityCreated does not call lazyLoad here, so the first load happens only when
        // lazyLoad is invoked from elsewhere and every check passes.
        if (!isPrepared || !isVisible || mBaseData == null || mBaseData.size() != 0) {
            return;
        }
        requestDatas();
    }
}
