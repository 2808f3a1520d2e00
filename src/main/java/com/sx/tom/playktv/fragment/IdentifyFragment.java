/*
 * Shows activity items in a grid inside a pull-to-refresh scroll view, loaded page by page through
 * an ActivitiesDao that also sends the device location. onCreateView inflates the layout and marks
 * the fragment prepared; onActivityCreated wires the views, the DAO listener and the adapter, then
 * asks for page 1. Pull-down restarts at page 1 and pull-up asks for the next page. Every request
 * ends in onDataLoaded or onDataFailed, which hide the progress bar, update mBaseData and close
 * the refresh indicator.
 */
package com.sx.tom.playktv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshBase.OnRefreshListener2;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.act.ActivitiesDao;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.nearly.AdapterIdentify;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.view.GridViewResize;

import java.util.ArrayList;

/**
 * 使用ScrollView+GridView 进行下拉刷新和上拉加载更多
 */
@SuppressLint("ValidFragment")
public class IdentifyFragment extends LazyFragment implements
		BaseDAOListener,OnRefreshListener2<ScrollView> {
	private View mRoot;
	private ProgressBar mProgress;
	private TextView mResult;
	private GridViewResize mList;
	private PullToRefreshScrollView mScrollView;
	private ActivitiesDao mActivitiesDao;
	/**
	 * The adapter reads this list directly, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ItemActivities> mBaseData = new ArrayList<ItemActivities>();
	private AdapterIdentify mAdapter;
	/**
	 * Page sent to the server, starting at 1. Pull-down resets it, pull-up advances it and a failed
	 * page steps it back.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set in onCreateView; lazyLoad returns early until then.
	 */
	private boolean isPrepared;
	private int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_custom_grid_scrolllist,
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
		mList = (GridViewResize) mRoot.findViewById(R.id.act_listview);
		mProgress = (ProgressBar) mRoot.findViewById(R.id.act_progress);
		mResult = (TextView) mRoot.findViewById(R.id.act_reslut);
		mActivitiesDao = new ActivitiesDao();
		mActivitiesDao.setResultListener(this);
		mAdapter = new AdapterIdentify(getActivity(), mBaseData);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getActivity(),"list click",Toast.LENGTH_SHORT).show();
				
			}
		});
		
		// Asks for page 1 as soon as the views exist, whether or not the tab is visible.
		requestDatas();
	}

	/**
	 * Shows the progress bar, then sends the current page as a string with the latitude and
	 * longitude read from the application at this moment; the answer comes back later through
	 * onDataLoaded or onDataFailed.
	 */
	private void requestDatas() {
		mProgress.setVisibility(View.VISIBLE);
		mActivitiesDao.page = "" + mCurrentPage;
		mActivitiesDao.latitude = ((Location) getActivity().getApplication()).lat;
		mActivitiesDao.longitude = ((Location) getActivity().getApplication()).lng;
		mActivitiesDao.loadData();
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
		// Only results from this fragment's own DAO change the list, but the refresh indicator is
		// closed either way.
		if (dao.equals(mActivitiesDao)) {
			// Page 1 replaces the list (onActivityCreated and lazyLoad may both ask for it); a
			// later page is appended.
			if (mCurrentPage == 1) {
				mBaseData.clear();
			}
			for (ItemActivities item : mActivitiesDao.getdatas()) {
				mBaseData.add(item);
			}
			// An empty list after merging, such as page 1 returning nothing, shows the no-data
			// message.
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
		if (dao.equals(mActivitiesDao)) {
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
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mCurrentPage = 1;
		// Clearing here removes the old rows at once while page 1 loads; onDataLoaded clears again
		// for page 1.
		mBaseData.clear();
		mAdapter.notifyDataSetChanged();
		requestDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pages are taken to hold 20 items, so a total that is not a multiple of 20 means the last
		// page was short: 40 items asks for page 3, 35 items shows the no-more toast and ends the
		// pull. An empty list gives 0 % 20 == 0 and still asks for the next page.
		if (mBaseData.size() % 20 != 0) {
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
					.show();
			mScrollView.onRefreshComplete();
		} else {
			mCurrentPage++;
			requestDatas();
		}
	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from LazyFragment; loading waits until the view is inflated and the tab
		// is shown.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Only an empty list is fetched, so showing the tab again keeps the rows already loaded.
		if (mBaseData != null && mBaseData.size() == 0) {
			requestDatas();
		}
	}

}
