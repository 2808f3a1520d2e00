/*
 * Shows nearby activities and finds its list, progress bar and result text through the host
 * activity rather than through its own root view. requestDatas sends the page and location to the
 * DAO but does not set a type. onDataLoaded appends the results into the list the adapter is bound
 * to and then notifies it. Row clicks and each resume only show toasts.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.ActivitiesDao;
import com.sx.tom.playktv.act.AdapterActivities;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;

/**
 * Nearby activities list. It loads page 1 each time its view is created, and the result replaces
 * the list.
 */
public class ActivityNearlyFragment extends Fragment implements BaseDAOListener {


	private ListViewResize mList;
	private AdapterActivities mAdapter;
	private ArrayList<ItemActivities> mBaseData = new ArrayList<ItemActivities>();
	private ActivitiesDao mActivitiesDao;
	private ProgressBar mProgress;
	private TextView mResult;
	/**当前页码*/
	private int mCurrentPage = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// No reference to the root is kept. onActivityCreated finds the child views through the
		// activity instead.
		return inflater.inflate(R.layout.fragment_nearly_scrolllist, container, false);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity's findViewById returns the first view with this id anywhere in its
		// hierarchy.
		mList = (ListViewResize) getActivity().findViewById(R.id.nearly_listview);
		mProgress = (ProgressBar)getActivity().findViewById(R.id.nearly_progress);
		mResult = (TextView)getActivity().findViewById(R.id.nearly_reslut);
		
		mActivitiesDao =new ActivitiesDao();
		mActivitiesDao.setResultListener(this);
		// The adapter stays bound to mBaseData. onDataLoaded refills that same list and notifies.
		mAdapter = new AdapterActivities(getActivity(), mBaseData);
		mList.setAdapter(mAdapter);
		// The request is made after the adapter is set, so the notify in onDataLoaded reaches a
		// bound list.
		requestDatas();
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				 // A click shows only a toast and opens nothing.
				 Toast.makeText(getActivity(), "list click", Toast.LENGTH_SHORT).show();

			}
		});
	}



	/**
	 * 获取活动数据
	 */
	private void requestDatas() {
		mProgress.setVisibility(View.VISIBLE);
		 // A null bundle or a missing "type" throws here. Type "0" only triggers a toast, and the
		 // value is not passed to the DAO.
		 if(getArguments().getString("type").equals("0")){
			 Toast.makeText(getActivity(), "type类型有效", Toast.LENGTH_SHORT).show();
		 }
		
		mActivitiesDao.page = ""+mCurrentPage;

		// The same cast applies: the application must be a Location.
		mActivitiesDao.latitude = ((Location)getActivity().getApplication()).lat;
		mActivitiesDao.longitude = ((Location)getActivity().getApplication()).lng;
				
		mActivitiesDao.loadData();
	}



	@Override
	public void onResume() {
		super.onResume();
		// A toast shows the type on every resume.
		Toast.makeText(getActivity(), "TYPE类型"+getArguments().getString("type"), Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}



	@Override
	public void onDataLoaded(BaseDAO dao) {
		mResult.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		
		// Results from any other DAO are ignored, and there is no refresh control to complete.
		if(dao.equals(mActivitiesDao)){
		// Page 1 replaces what is shown, so a view created again does not show it twice.
		if (mCurrentPage == 1) {
			mBaseData.clear();
		}
		for(ItemActivities item : mActivitiesDao.getdatas()){
			mBaseData.add(item);
			}
		
			// The empty message shows only when the list is empty.
			if(mBaseData.size() == 0){
				mResult.setText("很抱歉，没有数据"); 
				mResult.setVisibility(View.VISIBLE);
			}
		mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		mResult.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		if(dao.equals(mActivitiesDao)){
			// A null error message displays as "null".
			mResult.setText(""+dao.getErrorMessage());
			mResult.setVisibility(View.VISIBLE);
		}
	}


}
