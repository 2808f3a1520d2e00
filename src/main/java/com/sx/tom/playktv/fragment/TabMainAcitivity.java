/*
 * Builds the home screen's four tabs as fragments that stay added and switches among them with
 * hide and show transactions. onCreate either creates the fragments or, after the activity is
 * recreated, looks them up by the tags "0" to "3", so only one copy of each exists. switchTab then
 * moves the selected tab state, the visible fragment and the activity title bar together, tracked
 * by currentTabIndex. The create button opens a popup instead of switching tabs.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.view.PopCreatActivity;

/**
 * 首页：底部四个标签（商家 / 活动 / 交友 / 我的），四个 Fragment 启动时全部加入，切换时 hide/show，
 * 以便各 LazyFragment 在显示时执行 lazyLoad。活动标签的标题栏（热门 / 附近 与 "+" 创建活动）在本界面的布局中，
 * 由 TabActivityFragment 通过 getActivity().findViewById 取得。
 */
public class TabMainAcitivity extends BaseFragmenActivity implements View.OnClickListener {

	private Fragment[] fragments;
	private TextView[] mTabs;
	private View mActTitle;
	private TextView mCreate;
	private PopCreatActivity mPopCreat;
	/**
	 * Tab chosen by the last click, passed to switchTab.
	 */
	private int index = 0;
	/**
	 * Fragment currently shown; switchTab hides this one before showing the new one.
	 */
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);

		mActTitle = findViewById(R.id.act_title_layout);
		mCreate = (TextView) findViewById(R.id.create_act_btn);
		mCreate.setOnClickListener(this);

		mTabs = new TextView[4];
		mTabs[0] = (TextView) findViewById(R.id.tab_shop);
		mTabs[1] = (TextView) findViewById(R.id.tab_activity);
		mTabs[2] = (TextView) findViewById(R.id.tab_persons);
		mTabs[3] = (TextView) findViewById(R.id.tab_my);
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}

		// 旋转或进程恢复后，四个 Fragment 已按标签恢复，取回它们而不另加新的
		FragmentManager fm = getSupportFragmentManager();
		// Only tag "0" is checked, so all four fragments are expected to be restored together.
		fragments = fm.findFragmentByTag("0") == null ? new Fragment[] { new TabShopFragment(), new TabActivityFragment(),
				new TabPersonsFragment(), new MyFragment() } : new Fragment[] { fm.findFragmentByTag("0"),
				fm.findFragmentByTag("1"), fm.findFragmentByTag("2"), fm.findFragmentByTag("3") };
		// 四个全部加入容器，只显示第一个
		FragmentTransaction trx = fm.beginTransaction();
		// After recreation the restored fragments are already added, so this transaction only
		// records the hide and show steps.
		if (!fragments[0].isAdded()) {
			trx.add(R.id.fragment_container, fragments[0], "0")
					.add(R.id.fragment_container, fragments[1], "1")
					.add(R.id.fragment_container, fragments[2], "2")
					.add(R.id.fragment_container, fragments[3], "3");
		}
		// Also runs after recreation, resetting the visible tab to the first one to match
		// currentTabIndex 0.
		trx.hide(fragments[1]).hide(fragments[2]).hide(fragments[3])
				.show(fragments[0]).commit();
		// 第一个标签一开始就可见（其余由 hide 标为不可见），之后由 hide/show 更新
		fragments[0].setUserVisibleHint(true);

		mTabs[0].setSelected(true);
		mActTitle.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_shop:
			index = 0;
			break;
		case R.id.tab_activity:
			index = 1;
			break;
		case R.id.tab_persons:
			index = 2;
			break;
		case R.id.tab_my:
			index = 3;
			break;
		case R.id.create_act_btn:
			showCreatePop(v);
			return;
		default:
			return;
		}
		switchTab(index);
	}

	/**
	 * 切换标签：隐藏当前，显示选中的（onHiddenChanged 触发 lazyLoad）
	 */
	private void switchTab(int newIndex) {
		// Clicking the current tab skips the transaction but still refreshes the selected state
		// and the title bar.
		if (currentTabIndex != newIndex) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// In onCreate all four are added, so this branch only matters for a fragment that was
			// never added.
			if (!fragments[newIndex].isAdded()) {
				trx.add(R.id.fragment_container, fragments[newIndex]);
			}
			trx.show(fragments[newIndex]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		mTabs[newIndex].setSelected(true);
		currentTabIndex = newIndex;
		// 活动标签的标题栏只在活动标签显示
		mActTitle.setVisibility(newIndex == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 弹出创建活动的窗口，关闭时恢复背景
	 */
	private void showCreatePop(View parent) {
		// The dismiss listener restores full window alpha. It reads mPopCreat, which is assigned
		// before the popup is shown and so before it can be dismissed.
		mPopCreat = new PopCreatActivity(this, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopCreat.backgroundAlpha(1f);
			}
		});
		mPopCreat.showAtButton(parent);
	}
}
