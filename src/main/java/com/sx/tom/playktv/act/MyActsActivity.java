/*
 * Shows two pull-to-refresh lists of activities on two tabs. One list is fed by JoinedActivityDao
 * and the other by ActsCreateByMeDao, and each tab has its own page counter, item list, adapter
 * and empty/error layout. Tab clicks slide a half-width indicator and load a tab's first page only
 * while its list is empty. Both DAOs report back to onDataLoaded or onDataFailed, which tell the
 * lists apart by comparing the DAO, append the page and stop the refresh spinner. A shared
 * AipayRefresh flag and an adapter callback trigger reloads from page 1.
 */
package com.sx.tom.playktv.act;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.AdapterListener.BaseAdapterListener;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.util.ResizeUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

public class MyActsActivity extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2,BaseAdapterListener {

	/**
	 * mScroll1 wraps the joined list and mScroll2 the created list; the refresh callbacks tell
	 * them apart by comparing against these fields.
	 */
	private PullToRefreshScrollView mScroll1,mScroll2;
	private RelativeLayout mListRoot,mListRoot1;
	private CommonTitle mTitle;
	
	private FrameLayout mTab;
	private RelativeLayout mFrist,mSecond;
	private TextView mIndic;
	private RelativeLayout mFristLayout,mSecondLayout;
	private ListViewResize mList1,mList2;
	
	private EmptyLayout mEmptyLayout1,mEmptyLayout2;
	
	private AdapterActivitiesNew mAdapter1,mAdaper2;
	
	/**
	 * Half the screen width, set in initDatas; it is both the indicator width and how far the
	 * indicator slides for tab 1.
	 */
	private Integer mIndicWidth;
	/**
	 * mstart_position keeps where the indicator ended last, so the next slide starts there;
	 * mCurrents is the tab shown, -1 until the first tabSwitch so that first call is never
	 * skipped.
	 */
	private int mstart_position = 0,mend_position = 0,mCurrents = -1;
	private ArrayList<ItemActivities> mlist1 = new ArrayList<>(),mlist2 = new ArrayList<>();
	
	private JoinedActivityDao mJoinedActivityDao; //我参加的
	private ActsCreateByMeDao mActsCreateByMeDao; //我创建的
	private Animation animation;
	
	/**
	 * Singleton state shared beyond this screen; its isneed flag is read in onResume to decide
	 * whether to reload the joined list.
	 */
	private AipayRefresh aipayRefresh  =  AipayRefresh.getInstance();
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_act_list);
	}

	@Override
	public void findViews() {
		mListRoot = (RelativeLayout)findViewById(R.id.list_root);
		ResizeUtil.ResizeListRoot(mListRoot,4,this);
		mListRoot1 = (RelativeLayout)findViewById(R.id.list_root1);
		ResizeUtil.ResizeListRoot(mListRoot1,4,this);
		mScroll1 = (PullToRefreshScrollView)findViewById(R.id.scrollView);
		mScroll2 = (PullToRefreshScrollView)findViewById(R.id.wait_scrollView);
		mScroll1.setOnRefreshListener(this);
		mScroll2.setOnRefreshListener(this);
		mTitle = (CommonTitle)findViewById(R.id.common_title);
		mTab = (FrameLayout)findViewById(R.id.tab_layout);
		mIndic = (TextView)findViewById(R.id.tab_indicator);
		mFrist = (RelativeLayout)findViewById(R.id.first_layout);
		mSecond = (RelativeLayout)findViewById(R.id.second_layout);
		mFristLayout = (RelativeLayout)findViewById(R.id.all_layout);
		mSecondLayout = (RelativeLayout)findViewById(R.id.wait_layout);
		mList1 = (ListViewResize)findViewById(R.id.all_list);
		mList2 = (ListViewResize)findViewById(R.id.wait_list);

		// Clears any flag left set before this screen opened, so onResume only reacts to changes
		// made after it.
		aipayRefresh.isneed = false;
		aipayRefresh.from = "";
	}
	/**
	 * Sends the user token and the current page number as text; the answer comes back through
	 * onDataLoaded or onDataFailed, since this activity is set as the DAO's result listener.
	 */
	void requestFirstList(){
		mJoinedActivityDao.mem_id = userinfo.token;
		mJoinedActivityDao.page = ""+mCurrentPage1;
		mJoinedActivityDao.loadData();
	}
	void requestSecondList(){
		mActsCreateByMeDao.mem_id = userinfo.token;
		mActsCreateByMeDao.page = ""+mCurrentPage2;
		mActsCreateByMeDao.loadData();
	}
	@Override
	public void initDatas() {
		// Example: a 1080-pixel-wide screen gives 540, so tab 1 slides the indicator from 0 to
		// 540.
		mIndicWidth = StructureInfo.getInstance().sc_width/2;
		mJoinedActivityDao = new JoinedActivityDao();
		mJoinedActivityDao.setResultListener(this);
		mActsCreateByMeDao = new ActsCreateByMeDao();
		mActsCreateByMeDao.setResultListener(this);
		mAdapter1 = new AdapterActivitiesNew(this,mlist1);
		mList1.setAdapter(mAdapter1);
		// Only the created list's adapter gets this activity as its listener, so
		// onDataChangeSuccess always refers to that list.
		mAdaper2 = new AdapterActivitiesNew(this,mlist2,true);
		mList2.setAdapter(mAdaper2);
		mAdaper2.mListener = this;
		mEmptyLayout1 = new EmptyLayout(this, mList1);
		mEmptyLayout1.setShowErrorButton(true);
		mEmptyLayout1.setErrorButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry drops whatever is shown and asks again with the page number currently
				// held.
				mlist1.clear();
				requestFirstList();
				mAdapter1.notifyDataSetChanged();
			}
		});
		mEmptyLayout2 = new EmptyLayout(this, mList2);
		mEmptyLayout2.setShowErrorButton(true);
		mEmptyLayout2.setErrorButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mlist2.clear();
				requestSecondList();
				mAdaper2.notifyDataSetChanged();
			}
		});
		// Runs last because it calls tabSwitch(0), which uses the DAOs, adapters and empty layouts
		// created above to start the first load.
		setTabLayoutParams();
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyActsActivity.this.finish();
			}
		});
		mFrist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabSwitch(0);
			}
		});
		mSecond.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabSwitch(1);
			}
		});
		mList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes mlist1 directly, the same list the adapter shows, and its
				// act_id is passed to the detail screen.
				HashMap<String, String> map = new HashMap<>();
				map.put("act_id",mlist1.get(position).act_id);
				ActivityUtil.gotoActivity(MyActsActivity.this, ActivitiesDetailActivityNew.class, map);
			}
		});
		mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> map = new HashMap<>();
				map.put("act_id",mlist2.get(position).act_id);
				ActivityUtil.gotoActivity(MyActsActivity.this, ActivitiesDetailActivityNew.class, map);
			}
		});
	}
	
	public void tabSwitch(int i){
		// Tapping the tab already shown does nothing.
		if(mCurrents!=i){
			switch (i) {
			case 0:
				mCurrents = 0;
				mend_position = 0;
				startIndicatorAnimation(mstart_position, mend_position);
				mstart_position = mend_position;
				mFristLayout.setVisibility(View.VISIBLE);
				mSecondLayout.setVisibility(View.GONE);
				// A tab loads only while its list is empty, so switching back to a loaded tab
				// keeps its items and page counter.
				if (mlist1.size() == 0) {
					mlist1.clear();
					mEmptyLayout1.showLoading();
					requestFirstList();
				}
				break;
			case 1:
				mCurrents = 1;
				mend_position = mIndicWidth;
				startIndicatorAnimation(mstart_position, mend_position);
				mstart_position = mend_position;
				mFristLayout.setVisibility(View.GONE);
				mSecondLayout.setVisibility(View.VISIBLE);
				if (mlist2.size() == 0) {
					mlist2.clear();
					mEmptyLayout2.showLoading();
					requestSecondList();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void startIndicatorAnimation(int startPositon, int endPosition) {
		// Translates along x only, in pixels, from the previous end position to the new one.
		animation = new TranslateAnimation(startPositon, endPosition, 0, 0);
		animation.setDuration(400);
		// Keeps the indicator at the end position after the 400 ms slide instead of snapping back
		// to where the view is laid out.
		animation.setFillAfter(true);
		mIndic.startAnimation(animation);
	}
	public void setTabLayoutParams(){
		// Sizes the indicator to half the screen so it covers one of the two tabs.
		ViewGroup.LayoutParams indics = mIndic.getLayoutParams(); 
		indics.width = StructureInfo.getInstance().sc_width/2;
		tabSwitch(0);
	}
	@Override
	public void onDataLoaded(BaseDAO dao) {
		// An empty page with an empty list shows the empty view; an empty page after earlier pages
		// means the data has run out and only a toast appears; a non-empty page is appended.
		if (dao.equals(mJoinedActivityDao)){
			if (mJoinedActivityDao.getActlist().size() == 0) {
				if(mlist1.size() == 0){
					mAdapter1.notifyDataSetChanged();
					mEmptyLayout1.showEmpty();
				}else{
					Toast.makeText(this,getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
				}
			} else {
					for(ItemActivities item : mJoinedActivityDao.getActlist()){
						mlist1.add(item);
					}
					mAdapter1.notifyDataSetChanged();
			}
			// Reached on every outcome for this DAO, so the pull spinner always stops.
			mScroll1.onRefreshComplete();
		}else if(dao.equals(mActsCreateByMeDao)){
			if (mActsCreateByMeDao.getActlist().size() == 0) {
				if(mlist2.size() == 0){
					mAdaper2.notifyDataSetChanged();
					mEmptyLayout2.showEmpty();
				}else{
					Toast.makeText(this,getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
				}
			} else {
					for(ItemActivities item : mActsCreateByMeDao.getActlist()){
						mlist2.add(item);
					}
					mAdaper2.notifyDataSetChanged();
			}
			mScroll2.onRefreshComplete();
		}
	}
	
	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(mJoinedActivityDao)){
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			// The error view replaces the list only when nothing is shown; otherwise the loaded
			// items stay and only the toast appears.
			if(mlist1.size() == 0){
				mEmptyLayout1.showError();
			}
			// A failed pull-up page is asked for again on the next pull-up.
			if(mCurrentPage1 > 1){
				mCurrentPage1--;
			}
			mScroll1.onRefreshComplete();
		}else if(dao.equals(mActsCreateByMeDao)){
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			if(mlist2.size() == 0){
				mEmptyLayout2.showError();
			}
			// Same rollback for the created list; page 1 is never decremented below 1.
			if(mCurrentPage2 > 1){
				mCurrentPage2--;
			}
			mScroll2.onRefreshComplete();
		}
	}
     @Override
     protected void onResume() {
		super.onResume();
	     // The joined list reloads from page 1 only when the flag is set and tab 0 is showing. The
	     // flag is cleared first, so it fires once.
	     if(aipayRefresh.isneed&&mCurrents==0){
			 aipayRefresh.isneed = false;
			 mlist1.clear();
			 mAdapter1.notifyDataSetChanged();
			 mCurrentPage1 = 1;
			 requestFirstList();
	     }
     }
/**
 * Both counters start at 1: pull-down resets to 1, pull-up adds one, and a failed load takes one
 * back off.
 */
private int mCurrentPage1 = 1,mCurrentPage2 = 1;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down clears the list and reloads page 1, hiding the empty layout so the list area
		// shows while the spinner runs.
		if(refreshView.equals(mScroll1)){
			mEmptyLayout1.hindeEmptyLayout();
			mlist1.clear();
			mCurrentPage1 = 1;
			requestFirstList();
		}else if(refreshView.equals(mScroll2)){
			mEmptyLayout2.hindeEmptyLayout();
			mCurrentPage2 = 1;
			mlist2.clear();
			requestSecondList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(refreshView.equals(mScroll1)){
			mEmptyLayout1.hindeEmptyLayout();
			// Pages are treated as 20 items each, so a count that is not a multiple of 20 means
			// the last page was short. Example: 40 items raises the page from 2 to 3 and requests
			// it; 35 items shows the toast instead.
			if(mlist1.size() % 20 != 0){
				Toast.makeText(this,"没有更多的数据了",Toast.LENGTH_SHORT).show();
				mScroll1.onRefreshComplete();
			}else{
				mCurrentPage1++;
				requestFirstList();
			}
		}else if(refreshView.equals(mScroll2)){
			mEmptyLayout2.hindeEmptyLayout();;
			if(mlist2.size() % 20 != 0){
				Toast.makeText(this,"没有更多的数据了",Toast.LENGTH_SHORT).show();
				mScroll2.onRefreshComplete();
			}else{
				mCurrentPage2++;
				requestSecondList();
			}
		}
	}

	@Override
	public void onDataChangeSuccess(BaseAdapter adapter) {
		// A change reported by the created list's adapter reloads that list from page 1.
		mlist2.clear();
		mAdaper2.notifyDataSetChanged();
		mCurrentPage2 = 1;
		requestSecondList();
	}

	@Override
	public void onDataChangeFail(BaseAdapter adapter) {	
	}
}
