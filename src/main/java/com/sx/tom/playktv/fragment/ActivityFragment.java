/*
 * Loads a paged list of activities for the "type" argument and shows it in a pull-to-refresh
 * scroll view. Tapping a row opens the detail screen with that row's act_id. requestDatas puts
 * page, type and location on the ActivitiesDao and starts it, and the DAO answers through
 * onDataLoaded or onDataFailed. Both callbacks hide the progress bar and end the refresh.
 * currentType records which type has started loading, and onResume and setmList reload only for
 * that type. The shared AipayRefresh flag is cleared on creation and set on failure, so a later
 * onResume retries.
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
import com.sx.tom.playktv.act.ActivitiesDao;
import com.sx.tom.playktv.act.ActivitiesDetailActivityNew;
import com.sx.tom.playktv.act.AdapterActivitiesNew;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFragment extends LazyFragment implements
		BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Set in onCreateView; lazyLoad does nothing until it is true.
	 */
	private boolean isPrepared;
	private PullToRefreshScrollView mScrollView;
	private ListViewResize mList;
	private View mRoot;
	private AdapterActivitiesNew mAdapter;
	/**
	 * Holds every page loaded so far, in order. The click handler indexes rows by position in this
	 * list.
	 */
	private ArrayList<ItemActivities> mBaseData = new ArrayList<ItemActivities>();
	private ActivitiesDao mActivitiesDao;
	private ProgressBar mProgress;
	private TextView mResult;
	private AipayRefresh aipayRefresh = AipayRefresh.getInstance();
	/**
	 * Stays null until onActivityCreated (type "3") or lazyLoad starts a load. While it is null,
	 * equals(currentType) is false, so onResume and setmList do not request.
	 */
	private String currentType;

	/**
	 * 当前页码
	 */
	private int mCurrentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_activities_scrolllist,
				container, false);
		isPrepared = true;

		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/**
		 * pulltorefreshscrollview 为刷新控件
		 */
		mScrollView = (PullToRefreshScrollView)mRoot.findViewById(R.id.scrollView);
		mScrollView.setOnRefreshListener(this);

		// listview控件
		mList = (ListViewResize) mRoot.findViewById(R.id.act_listview);
		mProgress = (ProgressBar) mRoot.findViewById(R.id.act_progress);
		mResult = (TextView) mRoot.findViewById(R.id.act_reslut);

		mActivitiesDao = new ActivitiesDao();
		mActivitiesDao.setResultListener(this);
		// Cleared here so the onResume that follows creation does not issue a second request.
		aipayRefresh.isneed = false;

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Position maps straight into mBaseData, the same list handed to the adapter, so
				// rows and data stay aligned.
				map.put("act_id", mBaseData.get(position).act_id);
				ActivityUtil.gotoActivity(getActivity(),
						ActivitiesDetailActivityNew.class, map);
			}
		});

		// The arguments must contain "type", or this throws. Only type "3" loads here without
		// waiting for lazyLoad.
		if (getArguments().getString("type").equals("3")) {
			currentType = getArguments().getString("type");
			requestDatas();
		}

	}

	@Override
	public void onResume() {
		if (aipayRefresh.isneed) {
			if (getArguments().getString("type").equals(currentType)) {
				requestDatas();
			}
		}
		super.onResume();
	}

	public void setmList() {
		if (getArguments().getString("type").equals(currentType)) {
			requestDatas();
		}
	}

	private void requestDatas() {
		mProgress.setVisibility(View.VISIBLE);
		mResult.setVisibility(View.GONE);
		// The page number goes to the DAO as a decimal string, for example 2 becomes "2".
		mActivitiesDao.page = "" + mCurrentPage;
		mActivitiesDao.type = getArguments().getString("type");
		// The application object must be a Location, or this cast fails. Coordinates are read at
		// request time.
		mActivitiesDao.latitude = ((Location) getActivity().getApplication()).lat;
		mActivitiesDao.longitude = ((Location) getActivity().getApplication()).lng;
		mActivitiesDao.loadData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		mResult.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);

		if (dao.equals(mActivitiesDao)) {

			// Page 1 starts the list again; a later page is appended to it.
			if (mCurrentPage == 1) {
				mBaseData.clear();
			}
			for (ItemActivities item : mActivitiesDao.getdatas()) {
				mBaseData.add(item);
			}

			// The adapter is rebuilt over the same list after each load.
			mAdapter = new AdapterActivitiesNew(getActivity(), mBaseData);
			mList.setAdapter(mAdapter);

			// The empty message shows only when no rows exist at all. An empty later page keeps
			// the earlier rows.
			if (mBaseData.size() == 0) {
				mResult.setText("很抱歉，没有数据");
				mResult.setVisibility(View.VISIBLE);
			}

			mAdapter.notifyDataSetChanged();
		}
		// Runs for every DAO, so the pull animation always ends.
		mScrollView.onRefreshComplete();

	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		mResult.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		if (dao.equals(mActivitiesDao)) {
			aipayRefresh.isneed = true;
			// Concatenating with "" turns a null message into the text "null".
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
		requestDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A page is taken to hold 20 items. With 40 rows, 40 % 20 == 0, so page 3 is requested;
		// with 37 rows the toast shows. With 0 rows the next page is still requested.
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
		if (!isPrepared || !isVisible) {
			return;
		}
		// Recording the type here lets onResume and setmList match it later.
		currentType = getArguments().getString("type");
		requestDatas();
	}

}
