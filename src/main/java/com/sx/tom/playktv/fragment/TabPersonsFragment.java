/*
 * Hosts three child fragments, GroomFragment, MetFragment and FriendsFragment, in one container
 * and switches between them by hiding and showing, so each keeps its state. The tab buttons are
 * looked up in this fragment's own root view. The DAO and pull-to-refresh callbacks are all empty,
 * so the fragment only lays out tabs and children.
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
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshBase.OnRefreshListener2;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;

public class TabPersonsFragment extends Fragment implements BaseDAOListener, OnClickListener, OnRefreshListener2 {

	/**
	 * Kept from onCreateView so initDatas can find the tab buttons inside this fragment's layout.
	 */
	private View mRoot;
	private Fragment[] fragments;
	private GroomFragment mGroomFragment;
	private MetFragment mMetFragment;
	private FriendsFragment mFriendsFragment;

	private int index = 0;
	private int currentTabIndex = 0;
	private TextView[] mTabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_person, container, false);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// After a rotation or a process restore the children come back by their tags, and no new
		// ones are added beside them.
		FragmentManager fm = getChildFragmentManager();
		// Only the "groom" tag is checked, and the other two children are then read by their tags
		// on the same condition.
		boolean restored = fm.findFragmentByTag("groom") != null;
		mMetFragment = restored ? (MetFragment) fm.findFragmentByTag("met") : new MetFragment();
		mGroomFragment = restored ? (GroomFragment) fm.findFragmentByTag("groom") : new GroomFragment();
		mFriendsFragment = restored ? (FriendsFragment) fm.findFragmentByTag("friends") : new FriendsFragment();
		// The array order fixes the tab indexes: 0 GroomFragment, 1 MetFragment, 2
		// FriendsFragment, matching mTabs.
		fragments = new Fragment[] { mGroomFragment, mMetFragment, mFriendsFragment };
		FragmentTransaction trx = fm.beginTransaction();
		if (!restored) {
			trx.add(R.id.person_content, mGroomFragment, "groom").add(R.id.person_content, mMetFragment, "met")
					.add(R.id.person_content, mFriendsFragment, "friends");
		}
		// The Groom child is shown after a create or a restore, in line with currentTabIndex
		// starting at 0.
		trx.hide(mMetFragment).hide(mFriendsFragment).show(mGroomFragment).commit();

		initDatas();
	}

	private void initDatas() {
		mTabs = new TextView[3];
		// mRoot is only set in onCreateView, which runs before onActivityCreated, so it is ready
		// here.
		mTabs[0] = (TextView) mRoot.findViewById(R.id.groom_btn);
		mTabs[0].setOnClickListener(this);
		mTabs[1] = (TextView) mRoot.findViewById(R.id.met_btn);
		mTabs[1].setOnClickListener(this);
		mTabs[2] = (TextView) mRoot.findViewById(R.id.friend_btn);
		mTabs[2].setOnClickListener(this);
		mTabs[0].setSelected(true);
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

	}

	@Override
	public void onDataFailed(BaseDAO dao) {

	}

	@Override
	public void onClick(View v) {
		// An unknown id keeps the previous index, so the click reselects the current tab.
		switch (v.getId()) {
		case R.id.groom_btn:
			index = 0;
			break;
		case R.id.met_btn:
			index = 1;
			break;
		case R.id.friend_btn:
			index = 2;
			break;
		default:
			break;
		}
		// Example: with groom shown, tapping friend_btn sets index to 2, hides fragments[0] and
		// shows fragments[2]; all three children were added in onActivityCreated, so isAdded is
		// true and no add happens.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getChildFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// The selected state moves even when the tab does not change, so the clicked button always
		// ends up selected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
}
