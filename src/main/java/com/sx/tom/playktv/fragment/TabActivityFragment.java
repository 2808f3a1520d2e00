/*
 * Hosts two ActivityFragment children in one container, hot with type "3" and nearby with type
 * "2". It switches tabs by hiding and showing them rather than replacing them, so each child keeps
 * its state. The tab TextViews are looked up in the hosting activity, not in this fragment's own
 * view. lazyLoad, overridden from LazyFragment, asks the chosen child to fill its list only once
 * isPrepared and isVisible are both true.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;

public class TabActivityFragment extends LazyFragment implements BaseDAOListener, OnClickListener {

	private Fragment[] fragments;
	private ActivityFragment mHotFragment;//热门
	private ActivityFragment mNearlyFragment;//附近
	/**
	 * Becomes true in onActivityCreated, just before the children are built.
	 */
	private boolean isPrepared;
	/**
	 * Tab picked by the last click; currentTabIndex is the tab now shown, with 0 for hot and 1 for
	 * nearby.
	 */
	private int index = 0;
	private int currentTabIndex = 0;
	private TextView[] mTabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		isPrepared = true;
		
		// After a rotation or a process restore the children come back by their tags (with their
		// arguments), and no new ones are added beside them.
		FragmentManager fm = getChildFragmentManager();
		boolean restored = fm.findFragmentByTag("hot") != null;
		mHotFragment = restored ? (ActivityFragment) fm.findFragmentByTag("hot") : new ActivityFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "3");
		if (!restored) {
			mHotFragment.setArguments(bundle);
		}
		mNearlyFragment = restored ? (ActivityFragment) fm.findFragmentByTag("nearly") : new ActivityFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "2");
		if (!restored) {
			mNearlyFragment.setArguments(bundle1);
		}
		fragments = new Fragment[] {mHotFragment,mNearlyFragment};
		FragmentTransaction trx = fm.beginTransaction();
		if (!restored) {
			trx.add(R.id.avtivity_content, mHotFragment, "hot").add(R.id.avtivity_content, mNearlyFragment, "nearly");
		}
		// Hide and show run in both paths, so hot is shown after a fresh create or a restore,
		// matching currentTabIndex starting at 0.
		trx.hide(mNearlyFragment).show(mHotFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();

		initDatas();
	}

	private void initDatas() {
		mTabs = new TextView[2];
		// Found through getActivity(), so both tab buttons must be in the activity's layout.
		mTabs[0] = (TextView) getActivity().findViewById(R.id.hot_btn);
		mTabs[0].setOnClickListener(this);
		mTabs[1] = (TextView) getActivity().findViewById(R.id.nearly_btn);
		mTabs[1].setOnClickListener(this);
		mTabs[0].setSelected(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
	}

	@Override
	public void onClick(View v) {
		// An unknown id leaves index unchanged, so the click just reselects the current tab.
		switch (v.getId()) {
		case R.id.hot_btn:
			index = 0;
			break;
		case R.id.nearly_btn:
			index = 1;
			break;

		default:
			break;
		}
		// Tapping the tab already shown skips the transaction and only reapplies the selected
		// state.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getChildFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// Example: with hot shown, tapping nearby sets index to 1, hides fragments[0], shows
		// fragments[1], moves the selection from mTabs[0] to mTabs[1] and sets currentTabIndex to
		// 1.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// Uses index, the last clicked tab, to choose which child loads.
		if (index == 0) {
			mHotFragment.setmList();
		}else {
			mNearlyFragment.setmList();
		}
	}
}
