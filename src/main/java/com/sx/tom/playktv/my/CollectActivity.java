/*
 * Shows the member's saved merchants and saved activities in two tabs. Each tab is a paged list
 * filled by its own DAO and appended to as pages arrive. Every DAO reports to this activity, which
 * tells them apart by identity in onDataLoaded and onDataFailed. Switching tabs slides an
 * indicator half a screen wide and loads a tab when it has no rows yet or after an activity was
 * uncollected. Pull-down reloads from page 1; pull-up asks for the next page only when the last
 * page held a multiple of 20 items. Long-press removes an entry locally at once and sends the
 * cancel request.
 */
package com.sx.tom.playktv.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.act.ActivitiesDetailActivityNew;
import com.sx.tom.playktv.act.AdapterActivities;
import com.sx.tom.playktv.act.CancelCollectActivityDao;
import com.sx.tom.playktv.act.ExitActivityDao;
import com.sx.tom.playktv.act.GetCollectActivitiesDao;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.merchants.AdapterMerchants;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.util.ResizeUtil;
import com.sx.tom.playktv.view.ListViewResize;
import com.sx.tom.playktv.view.PopDelete;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏的活动与商户
 */
public class CollectActivity extends BaseActivity implements BaseDAOListener ,PullToRefreshBase.OnRefreshListener2{
	private CommonTitle mTitle;
	private FrameLayout mTab;
	private TextView mIndic;
	private RelativeLayout mFrist ,mSecond;
	private RelativeLayout mFristLayout ,mSecondLayout;
	/**
	 * Indicator x offsets in pixels; mstart_position is where the last slide ended, since the
	 * view's own layout position never moves.
	 */
	private int mstart_position = 0;
	private int mend_position = 0;
	/**
	 * Index of the visible tab; it is -1 until the first switch, so the tabSwitch(0) call from
	 * setTabLayoutParams is not skipped.
	 */
	private int mCurrents = -1;
	private PullToRefreshScrollView mScroll1 ,mScroll2;
	private ListViewResize mList1 ,mList2;
	private GetCollectKTVDao mGetCollectKTVDao;
	private GetCollectActivitiesDao mGetCollectActivitiesDao;
	private ExitActivityDao mExitActivityDao;
	private CancelCollectActivityDao mCancelCollectActivityDao;
	private CancelCollectKTVDao mCancelCollectKTVDao;
	private RelativeLayout mListRoot;  //margin属性需要设置
    private EmptyLayout mEmptyLayout1 ,mEmptyLayout2;  //空数据
    private RelativeLayout mListRoot1;
	private Animation animation;
	private ArrayList<ItemActivities> mlist2 = new ArrayList<ItemActivities>();
    private AipayRefresh aipayRefresh = AipayRefresh.getInstance();
    /**
     * Half the screen width, the distance the indicator slides to mark the second tab.
     */
    private Integer mIndicWidth;
    /**
     * Next page to request for each list, starting at 1 and sent as a string.
     */
    private int mCurrentPage1 = 1;
    private int mCurrentPage2 = 1;
    /**
     * Shared by both tabs: the next switch to either tab reloads that tab from page 1 and clears
     * the flag.
     */
    private boolean needrefreash = false;   //取消收藏的活动后，重新刷新
    private PopDelete mPop;
    private ArrayList<ItemMerchants> mlist1 = new ArrayList<ItemMerchants>();
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_act_list);
	}

	@Override
	public void findViews() {
	    mListRoot = (RelativeLayout)findViewById(R.id.list_root);
        //由于布局的关系，充作ListView Layout 管理
	    ResizeUtil.ResizeListRoot(mListRoot, 4, this);
		mListRoot1 = (RelativeLayout)findViewById(R.id.list_root1);
		ResizeUtil.ResizeListRoot(mListRoot1, 4, this);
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
		// Clears any pending refresh request from another screen, so onResume does not reload on
		// top of the first load.
		aipayRefresh.isneed= false;
		aipayRefresh.from = "";
	}
	/**
	 * 重新加载商户数据
	 */
	void requestFirstList(){
		// Each request reads the member token and the current location again, so every page uses
		// the latest values.
		mGetCollectKTVDao.member_id = userinfo.token;
        // Requires the Application object to be a Location, or the cast throws.
        mGetCollectKTVDao.longitude = ""+((Location)getApplication()).lng; //所在地经度
        mGetCollectKTVDao.latitude = ""+ ((Location)getApplication()).lat;    //所在地纬度
		mGetCollectKTVDao.page = ""+mCurrentPage1;
		mGetCollectKTVDao.loadData();
	}
	/**
	 * 重新加载活动数据
	 */
	void requestSecondList(){
		mGetCollectActivitiesDao.mem_id= userinfo.token;
		mGetCollectActivitiesDao.page = ""+mCurrentPage2;
        mGetCollectActivitiesDao.longitude = ""+((Location)getApplication()).lng; //所在地经度
        mGetCollectActivitiesDao.latitude = ""+ ((Location)getApplication()).lat;    //所在地纬度

        mGetCollectActivitiesDao.loadData();
	}

	@Override
	public void initDatas() {
		// With sc_width 1080 this is 540, so the tab 1 mark sits 540 px to the right of tab 0.
		mIndicWidth = StructureInfo.getInstance().sc_width/2;
		mGetCollectKTVDao = new GetCollectKTVDao();
		mGetCollectKTVDao.setResultListener(this);
		
		mGetCollectActivitiesDao = new GetCollectActivitiesDao();
		mGetCollectActivitiesDao.setResultListener(this);
		
		mExitActivityDao = new ExitActivityDao();
		mExitActivityDao.setResultListener(this);
		
		mCancelCollectActivityDao = new CancelCollectActivityDao();
		mCancelCollectActivityDao.setResultListener(this);
		
		mCancelCollectKTVDao = new CancelCollectKTVDao();
		mCancelCollectKTVDao.setResultListener(this);
		
		// Each adapter is bound to its list object, so the lists are changed in place and never
		// replaced.
		mAdapter1 = new AdapterMerchants(this, mlist1);
		mList1.setAdapter(mAdapter1);
		
		mAdaper2 = new AdapterActivities(this, mlist2);
		mList2.setAdapter(mAdaper2);
		
		mEmptyLayout1 = new EmptyLayout(this, mList1);
		mEmptyLayout1.setShowErrorButton(true);
		mEmptyLayout1.setErrorButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears before reloading from page 1 because results are appended in onDataLoaded.
				mlist1.clear();
				mCurrentPage1 = 1;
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
				mCurrentPage2 = 1;
				requestSecondList();
				mAdaper2.notifyDataSetChanged();
			}
		});
		
		// Must come last: it calls tabSwitch(0), which uses the DAOs, adapters and empty layouts
		// created above to start the first load.
		setTabLayoutParams();
	}

	@Override
	public void clickEvents() {
		mTitle.setOnBackEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The merchant item itself is passed to the detail screen, so ItemMerchants must
				// be Serializable.
				bundle.putSerializable("item",mlist1.get(position));
				ActivityUtil.gotoActivity(CollectActivity.this, ShopDetailActivity.class,bundle);
			}
		});
		mList1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is final, so the delete handler acts on the same row that was
				// long-pressed.
				mPop = new PopDelete(CollectActivity.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						// The id is read before the row is removed; the row disappears at once
						// without waiting for the server.
						deleteCollection(mlist1.get(position).id);
						mlist1.remove(position);
						mAdapter1.notifyDataSetChanged();
					}
				});
				mPop.showAsLocation(view);
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
		mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("act_id", mlist2.get(position).act_id);
				ActivityUtil.gotoActivity(CollectActivity.this, ActivitiesDetailActivityNew.class,map);
			}
		});
		mList2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				mPop = new PopDelete(CollectActivity.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						// Makes the next tab switch reload from the server.
						needrefreash = true;
						cancelActivities(mlist2.get(position).act_id);
						mlist2.remove(position);
						mAdaper2.notifyDataSetChanged();
					}
				});
				mPop.showAsLocation(view);
				return true;
			}
		});
	}
	
	
	/**
	 * 删除点击的KTV
	 * @param shop_id    KTVID 
	 */
	private void deleteCollection(String shop_id){
		mCancelCollectKTVDao.shop_id = shop_id;
		mCancelCollectKTVDao.user_id = userinfo.token;
		mCancelCollectKTVDao.loadData();
	}
	/**
	 * 取消或退出报名
	 * @param act_id 活动的ID
	 */
	private void exitActivities(String act_id){
		// An empty token means no member is signed in, so the login screen opens instead of a
		// request being sent.
		if(userinfo.token.equals("")){
			ActivityLogin.gotoLoginActivity(this);
		}else{
			mExitActivityDao.mem_id = userinfo.token;
			mExitActivityDao.act_id = act_id;
			mExitActivityDao.loadData();
		}
	}
	/**
	 * 取消并删除收藏的活动
	 * @param act_id  活动ID
	 */
	private void cancelActivities(String act_id){
		mCancelCollectActivityDao.mem_id = userinfo.token;
		mCancelCollectActivityDao.act_id = act_id;
		mCancelCollectActivityDao.loadData();
	}
	
	public void tabSwitch(int index){
		// Selecting the tab that is already visible does nothing.
		if(mCurrents != index){
			switch(index){
			case 0:
				mCurrents = 0;
				mend_position = 0;
				// Slides from the previous end position, then stores the new one as the start of
				// the next slide.
				startIndicatorAnimation(mstart_position,mend_position);
				mstart_position = mend_position;
				mFristLayout.setVisibility(View.VISIBLE);
				mSecondLayout.setVisibility(View.GONE);
				
				// A tab loads only when it has no rows yet or a refresh is pending; otherwise the
				// rows already shown are kept.
				if(mlist1.size() == 0 || needrefreash){
					needrefreash = false;
					mlist1.clear();
					mAdapter1.notifyDataSetChanged();
					mCurrentPage1 = 1;
					mEmptyLayout1.showLoading();
					requestFirstList();
				}
				break;
			case 1:
				mCurrents = 1;
				mend_position = mIndicWidth;
				startIndicatorAnimation(mstart_position,mend_position);
				mstart_position = mend_position;
				mFristLayout.setVisibility(View.GONE);
				mSecondLayout.setVisibility(View.VISIBLE);
				if(mlist2.size() == 0 || needrefreash){
					needrefreash = false;
					mlist2.clear();
					mAdaper2.notifyDataSetChanged();
					mCurrentPage2 = 1;
					mEmptyLayout2.showLoading();
					requestSecondList();
				}
				break;
			}
		}
	}
	
	/**
	 * 指示器动画;
	 * @param startPositon
	 * @param endPosition
	 */
	private void startIndicatorAnimation(int startPositon,int endPosition){
		animation = new TranslateAnimation(startPositon,endPosition,0,0);
		animation.setDuration(400);
		// setFillAfter keeps the indicator at the end offset once the 400 ms slide finishes.
		animation.setFillAfter(true);
		mIndic.startAnimation(animation);
	}
	
	/**
	 * 设置指示器宽度并切换到第一个标签;
	 */
	public void setTabLayoutParams(){
		ViewGroup.LayoutParams indics = mIndic.getLayoutParams();
		// Half the screen width, matching the slide distance held in mIndicWidth.
		indics.width = StructureInfo.getInstance().sc_width / 2 ;
		tabSwitch(0);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Each list has its own DAO instance, so comparing the instance identifies which request
		// finished.
		if(dao.equals(mGetCollectKTVDao)){
		
			// An empty page means there is no more data: with no rows the empty layout shows,
			// otherwise a toast says so.
			if(mGetCollectKTVDao.ktvlist.size() == 0){
				if(mlist1.size() == 0){
					mAdapter1.notifyDataSetChanged();
					mEmptyLayout1.showEmpty();
				}else{
				    Toast.makeText(this,getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			}else{
				// New rows go after those already shown, so page 2 follows page 1 in the same
				// list.
				for(ItemMerchants item :mGetCollectKTVDao.ktvlist){
				   mlist1.add(item);
				}
				mAdapter1.notifyDataSetChanged();
			}
			// Ends the pull spinner whichever branch ran.
			mScroll1.onRefreshComplete();
		}else if(dao.equals(mGetCollectActivitiesDao)){
			if(mGetCollectActivitiesDao.getdatas().size() == 0){
				if(mlist2.size() == 0){
					mAdaper2.notifyDataSetChanged();
					mEmptyLayout2.showEmpty();
				}else{
				    Toast.makeText(this,getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			}else{
				for(ItemActivities item :mGetCollectActivitiesDao.getdatas()){
					mlist2.add(item);
				}
				mAdaper2.notifyDataSetChanged();
			}
			mScroll2.onRefreshComplete();
		}
		
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if(dao.equals(mGetCollectKTVDao)){
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			// The error layout shows only when nothing is listed; rows already loaded stay
			// visible.
			if(mlist1.size() == 0){
				mEmptyLayout1.showError();
			}
			// The page that failed is asked for again by the next pull-up.
			mCurrentPage1--;
			mScroll1.onRefreshComplete();
		}else if(dao.equals(mGetCollectActivitiesDao)){
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			if(mlist2.size() == 0){
				mEmptyLayout2.showError();
			}
			mCurrentPage2--;
			mScroll2.onRefreshComplete();
		}else if(dao.equals(mExitActivityDao) || dao.equals(mCancelCollectActivityDao)){
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			mlist2.clear();
			mAdaper2.notifyDataSetChanged();
			mCurrentPage2 = 1;
			requestSecondList();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Another screen sets this flag to ask for a reload; it is cleared first so the reload
		// runs once, and only the visible tab is reloaded.
		if(aipayRefresh.isneed){
			aipayRefresh.isneed = false;
			if(mCurrents == 0){
				mlist1.clear();
				mAdapter1.notifyDataSetChanged();
				mCurrentPage1 = 1;
				requestFirstList();
			}else{
				mlist2.clear();
				mAdaper2.notifyDataSetChanged();
				mCurrentPage2 = 1;
				requestSecondList();
			}
		}
	}
	private AdapterMerchants mAdapter1;
	private AdapterActivities mAdaper2;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(refreshView.equals(mScroll1)){
			mEmptyLayout1.hindeEmptyLayout();
			mlist1.clear();
			mAdapter1.notifyDataSetChanged();
			mCurrentPage1 = 1;
			requestFirstList();
		}else if(refreshView.equals(mScroll2)){
			mEmptyLayout2.hindeEmptyLayout();
			mCurrentPage2 = 1;
			mlist2.clear();
			mAdaper2.notifyDataSetChanged();
			requestSecondList();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(refreshView.equals(mScroll1)){
			mEmptyLayout1.hindeEmptyLayout();
			// Pages are taken to hold 20 items. A last page of fewer than 20 means the end was
			// reached: 20 asks for the next page, 15 stops. Local removals do not count.
			if(mGetCollectKTVDao.ktvlist.size() % 20 != 0){
				Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				mScroll1.onRefreshComplete();
			}else{
				mCurrentPage1++;
				requestFirstList();
			}
		}else if(refreshView.equals(mScroll2)){
			mEmptyLayout2.hindeEmptyLayout();
			// When getdatas returns null, the next page is requested.
			if(mGetCollectActivitiesDao.getdatas() != null && mGetCollectActivitiesDao.getdatas().size() % 20 != 0){
				Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				mScroll2.onRefreshComplete();
			}else{
				mCurrentPage2++;
				requestSecondList();
			}
		}
	}
}
