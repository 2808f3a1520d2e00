/*
 * Shows a pull-to-refresh, paged list of the organisations returned by JoinedOrgDao for the
 * "friendid" argument. Pulling down resets to page 1 and clears the list. Pulling up asks for the
 * next page only when the list size is a multiple of 20, and a failed later page steps the counter
 * back. Replies append to a single mBaseData list shared with the adapter, so the adapter is
 * notified after each change.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.org.AdapterOrganization;
import com.sx.tom.playktv.org.ItemOrganization;
import com.sx.tom.playktv.org.JoinedOrgDao;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

/**
 * 机构fragment --带刷新
 */
public class OrganizationListFragment extends LazyFragment implements
		BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * 最外部的view容器
	 */
	private View mRoot;

	/**
	 * 内容ListView
	 */
	private ListViewResize mList;

	/**
	 * 数据ListView的Adapter
	 */
	private AdapterOrganization mAdapter;

	/**
	 * 最外部的滚动控件，用于实现下拉刷新和上拉加载更多功能
	 */
	private PullToRefreshScrollView mScrollView;

	/**
	 * List基础数据
	 */
	private ArrayList<ItemOrganization> mBaseData = new ArrayList<ItemOrganization>();

	/**
	 * 加载状态
	 */
	private ProgressBar mProgress;

	/**
	 * 加载失败或者空数据的显示信息
	 */
	private TextView mResult;

	/**
	 * 当前页数
	 */
	private int mCurrentPage = 1;

	/**
	 * 与服务器连接的Dao类
	 */
	private JoinedOrgDao mJoinedOrgDao;

	/**
	 * 是否初始化完成
	 */
	private boolean isPrepared;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_organization_scrolllist,
				container, false);
		
		isPrepared = true;
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mScrollView = (PullToRefreshScrollView) mRoot
				.findViewById(R.id.scrollView);
		mScrollView.setOnRefreshListener(this);
		mList = (ListViewResize) mRoot.findViewById(R.id.org_listview);
		mProgress = (ProgressBar) mRoot.findViewById(R.id.org_progress);
		mResult = (TextView) mRoot.findViewById(R.id.org_reslut);
		mJoinedOrgDao=new JoinedOrgDao();
		mJoinedOrgDao.setResultListener(this);
		mAdapter = new AdapterOrganization(getActivity(), mBaseData);
		mList.setAdapter(mAdapter);
		 // Called after the DAO and adapter exist, so a tab that is already visible loads at once;
		 // otherwise LazyFragment calls lazyLoad when the tab becomes visible.
		 lazyLoad();
	}

	/**
	 * Shows the spinner and sends the current page. The fragment must have been created with a
	 * "friendid" argument, because getArguments() is read on every request.
	 */
	private void requestDatas() {
		mProgress.setVisibility(View.VISIBLE);
		mJoinedOrgDao.page = ""+mCurrentPage;
		mJoinedOrgDao.mem_id= ""+getArguments().get("friendid");

		mJoinedOrgDao.loadData();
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

		// Page 1 replaces mBaseData (the tab may be shown again before it arrives); a later page
		// is appended, so paging up keeps the earlier pages.
		if (dao.equals(mJoinedOrgDao)) {
			if (mCurrentPage == 1) {
				mBaseData.clear();
			}
			for (ItemOrganization item : mJoinedOrgDao.getDatalist()) {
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
		if (dao.equals(mJoinedOrgDao)) {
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
		// Clearing the list here means a failed refresh leaves the list empty and shows the error
		// text in its place.
		mCurrentPage = 1;
		mBaseData.clear();
		mAdapter.notifyDataSetChanged();
		requestDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Assumes full pages of 20. With 40 items, page 3 is requested; with 35, the last page was
		// short, so the user gets a toast and no request is sent. An empty list also gives a
		// remainder of 0, so page 2 is requested.
		if ((mBaseData.size() % 20) != 0) {
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			mScrollView.onRefreshComplete();
			return;
		}
		mCurrentPage++;
		requestDatas();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared  || !isVisible) {
			return;
		}
        // Loads only while the list is empty, so switching back to a tab that already has data
        // sends no new request.
        if(mBaseData!=null && mBaseData.size()==0){
        	requestDatas();
        }
	}

	

	
}
