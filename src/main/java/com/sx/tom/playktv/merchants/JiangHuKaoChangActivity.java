/*
 * Shows a paged list of merchants from JiangHuKaoChangDao inside a pull-to-refresh scroll view,
 * and opens ShopDetailActivity for a tapped row. requestDatas puts the user token and the current
 * page on the DAO and starts the load. The result comes back through onDataLoaded or onDataFailed,
 * which append rows to mBaseData, update the progress and result views, and end the refresh
 * animation. mBaseData is handed to the adapter and also indexed directly by the item click
 * handler, so every change to it is followed by notifyDataSetChanged.
 */
package com.sx.tom.playktv.merchants;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.fragment.AdapterShops;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;

import java.util.ArrayList;

public class JiangHuKaoChangActivity extends BaseActivity implements BaseDAOListener,PullToRefreshBase.OnRefreshListener2{
	private JiangHuKaoChangDao mJiangHuKaoChangDao;
	private ArrayList<ItemMerchants> mBaseData = new ArrayList<>();
	private CommonTitle mTitle;
	private PullToRefreshScrollView mScrollView;
	private ListView mList;
	private AdapterShops mAdapter;
	/**
	 * Pages are numbered from 1; the number is sent to the DAO as a string.
	 */
	private int mCurrentPage = 1;
	private ProgressBar mProgress;
	private TextView mReslut;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_jianghukaochang);

	}

	@Override
	public void findViews() {
		mTitle = (CommonTitle)findViewById(R.id.common_title);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView);
		mList = (ListView)findViewById(R.id.act_listview);
		mProgress = (ProgressBar)findViewById(R.id.act_progress);
		// Stays visible until the first load succeeds or fails; both callbacks hide it.
		mProgress.setVisibility(View.VISIBLE);
		mReslut = (TextView)findViewById(R.id.act_reslut);
	}

	@Override
	public void initDatas() {
		// The DAO reports back to this activity through setResultListener, so onDataLoaded and
		// onDataFailed must compare the DAO they receive with this one.
		mJiangHuKaoChangDao = new JiangHuKaoChangDao();
		mJiangHuKaoChangDao.setResultListener(this);
		mScrollView.setOnRefreshListener(this);
		mAdapter = new AdapterShops(this,mBaseData);
		mList.setAdapter(mAdapter);
		// Requests page 1 once the adapter is attached.
		requestDatas();
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The row position indexes mBaseData directly, so the list and the adapter must
				// stay in step.
				bundle.putSerializable("item", mBaseData.get(position));
				ActivityUtil.gotoActivity(JiangHuKaoChangActivity.this, ShopDetailActivity.class, bundle);
			}
		});
	}

	private void requestDatas() {
		mReslut.setVisibility(View.GONE);
		// The logged-in user's token is sent as mem_id.
		mJiangHuKaoChangDao.mem_id = userinfo.token;
		mJiangHuKaoChangDao.page = "" + mCurrentPage;
		mJiangHuKaoChangDao.loadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Clearing first and resetting to page 1 makes the reply replace the list rather than
		// extend it.
		mBaseData.clear();
		mCurrentPage = 1;
		requestDatas();
		// Redraws the cleared list at once; the new rows arrive later in onDataLoaded.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page number is raised before the check below.
		mCurrentPage += 1;
		// A size that is not a multiple of 20 means the last page came back short, so no request
		// is sent. For example, 35 rows give 35 % 20 = 15, so the toast is shown; 40 rows give 0,
		// so page 3 is requested.
		if(mBaseData.size() % 20 != 0){
			Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			mScrollView.onRefreshComplete();
		}else{
			requestDatas();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(mJiangHuKaoChangDao)) {
			mProgress.setVisibility(View.GONE);
			mReslut.setVisibility(View.GONE);
			// An empty page shows the no-data text when nothing is listed yet, and otherwise a
			// toast saying there is no more data.
			if (mJiangHuKaoChangDao.getDatalist().size() == 0) {
				if(mBaseData.size() == 0){
					mReslut.setText("很抱歉没有数据！");
					mReslut.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			} else {
				for (ItemMerchants o : mJiangHuKaoChangDao.getDatalist()) {
					mBaseData.add(o);
				}
			}
			mAdapter.notifyDataSetChanged();
			// Ends the pull-to-refresh animation whichever branch ran.
			mScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(mJiangHuKaoChangDao)) {
			mProgress.setVisibility(View.GONE);
			mReslut.setVisibility(View.VISIBLE);
			mReslut.setText(""+dao.getErrorMessage());
		}

		// Runs outside the DAO check, so the refresh animation ends on any failure reported to
		// this listener.
		mScrollView.onRefreshComplete();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
