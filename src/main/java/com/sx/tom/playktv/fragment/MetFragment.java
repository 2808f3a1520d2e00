/*
 * Lists nearby members with their latest posts in a pull-to-refresh scroll view. Pages come from a
 * MeetMemberDao that sends UserInfo's token and the device location. onActivityCreated wires the
 * views and the DAO, then calls lazyLoad, so page 1 is fetched only if the tab is already visible.
 * Pull-down and closing the post dialog both restart at page 1, and pull-up moves to the next page
 * while the list size stays a multiple of 20. Results come back through onDataLoaded and
 * onDataFailed, which fill mBaseData, the list the adapter reads, and close the refresh indicator.
 */
package com.sx.tom.playktv.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.DynamicDialog;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class MetFragment extends LazyFragment implements BaseDAOListener,
		OnRefreshListener2<ScrollView> {
	private View mRoot;
	private ProgressBar mProgress;
	private TextView mResult;
	private ListViewResize mList;
	private TextView mDynamic;
	private TextView mReslut;
	private PullToRefreshScrollView mScrollView;
	private MeetMemberDao mMeetMemberDao;
	private ArrayList<ItemDymamic> mBaseData = new ArrayList<ItemDymamic>();
	private AdapterMeet mAdapter;
	private int mCurrentPage = 1;
	private boolean isPrepared;
	/**
	 * Created on first use by showDialog and reused afterwards, so its dismiss listener is
	 * attached only once.
	 */
	DynamicDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_met_scrolllist, container,
				false);
		isPrepared = true;
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mScrollView = (PullToRefreshScrollView) mRoot
				.findViewById(R.id.scrollView);
		mScrollView.setOnRefreshListener(this);
		mList = (ListViewResize) mRoot.findViewById(R.id.met_listview);
		mProgress = (ProgressBar) mRoot.findViewById(R.id.met_progress);
		mResult = (TextView) mRoot.findViewById(R.id.met_reslut);
		mMeetMemberDao = new MeetMemberDao();
		mMeetMemberDao.setResultListener(this);
		mAdapter = new AdapterMeet(getActivity(), mBaseData);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Opens the tapped member's profile, passing their mem_id under the key friendid.
				map.put("friendid", mBaseData.get(position).mem_id);
				ActivityUtil.gotoActivity(getActivity(), UserInfoActivity.class,
						map);
			}
		});

		mDynamic = (TextView) mRoot.findViewById(R.id.create_dynamic);
		mDynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// Unlike a direct request, this fetches only when the tab is visible and the list is
		// empty.
		lazyLoad();
	}

	private void requestDatas() {
		mProgress.setVisibility(View.VISIBLE);
		mMeetMemberDao.page = "" + mCurrentPage;
		mMeetMemberDao.mem_id = UserInfo.getInstance().token;
		mMeetMemberDao.latitude = ((Location) getActivity().getApplication()).lat;
		mMeetMemberDao.longitude = ((Location) getActivity().getApplication()).lng;
		mMeetMemberDao.loadData();
	}

	/**
	 * Any dismissal of the dialog clears the list and reloads from page 1, so the list is fetched
	 * again from the start whenever the dialog closes.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new DynamicDialog(getActivity());
			mDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mCurrentPage = 1;
					mBaseData.clear();
					mAdapter.notifyDataSetChanged();
					requestDatas();
				}
			});
		}
		mDialog.showDialog();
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
		// Only this fragment's DAO updates the list, but the refresh indicator is closed for any
		// DAO.
		if (dao.equals(mMeetMemberDao)) {
			// Page 1 replaces the list (the tab may be shown again before it arrives); a later page
			// is appended.
			if (mCurrentPage == 1) {
				mBaseData.clear();
			}
			for (ItemDymamic item : mMeetMemberDao.getDatalist()) {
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
		if (dao.equals(mMeetMemberDao)) {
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
		// Clearing before the request empties the list right away; onDataLoaded clears again for
		// page 1.
		mBaseData.clear();
		mAdapter.notifyDataSetChanged();
		requestDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pages are taken to hold 20 items: 60 items asks for page 4, while 47 items shows the
		// no-more toast and ends the pull.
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
		// isVisible is inherited from LazyFragment; the early return keeps requests from running
		// before the view exists or while the tab is hidden.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Only an empty list triggers a fetch, so returning to the tab keeps the rows already
		// loaded.
		if (mBaseData != null && mBaseData.size() == 0) {
			requestDatas();
		}
	}

}
