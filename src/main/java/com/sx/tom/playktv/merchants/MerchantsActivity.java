/*
 * Lists merchants from GeneraShopDao 20 at a time, filtered by district and sorted by a chosen
 * order, and uses a Baidu LocationClient owned by the Application to supply coordinates. initDatas
 * registers this activity as the app's location callback, starts the client and sends a first
 * request with empty coordinates; the first fix with non-empty coordinates sends the request again
 * with them. The district and sort pop-ups, pull-down and the error button start again from page 1
 * with a cleared list, and pull-up asks for the next page. Results are appended to mBaseData,
 * which the adapter, the detail screen and the map screen all read, while EmptyLayout shows the
 * loading, empty and error states. Location updates stop in onPause and onStop and start again in
 * onResume.
 */
package com.sx.tom.playktv.merchants;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.baidumap.MapMerchantsActivity;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.CallBackListener;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.fragment.GeneraShopDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.search.SearchActivity;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.util.L;
import com.sx.tom.playktv.util.ResizeUtil;
import com.sx.tom.playktv.view.Popmenu;

import java.util.ArrayList;

public class MerchantsActivity extends BaseActivity implements BaseDAOListener ,PullToRefreshBase.OnRefreshListener2,CallBackListener{
	private GeneraShopDao mGeneraShopDao;
	private TextView mSearch;
	private ImageView mGomap;
	private FrameLayout mRegion,mSort;
	private TextView mRegionTx,mSortTx;
	private ImageView mImaRegin,mImaSort;
	private Popmenu mPop;
	private ListView mList;
	private PullToRefreshScrollView mScrollView;
	private ArrayList<ItemMerchants> mBaseData = new ArrayList<ItemMerchants>();
	private AdapterMerchants mAdapter;
	private int mCurrentPage = 1;
	private ProgressBar mProgress;
	private TextView mRetry;
	private EmptyLayout mEmptyLayout;
	/**
	 * An empty id selects all districts; it pairs with area[0].
	 */
	private String mAreaId = "";
	private String mSortId = "near";
	private LinearLayout mTab;
	private RelativeLayout mListRoot;
	/**
	 * area and areaid line up by index: the pop-up index chosen at region selection picks the
	 * label from one and the request id from the other, so both must keep 19 entries in the same
	 * order.
	 */
	private String[] area = new String[] {"全部","宝山区","长宁区","崇明县","奉贤区",
										"虹口区","黄浦区","嘉定区","静安区","金山区",
										"卢湾区","闵行区","浦东新区","普陀区","青浦区",
										"松江区","徐汇区","杨浦区","闸北区"};//19个
	private String[] areaid = new String[] {"","D9","D10","D11","D12","D13","D14","D15","D16","D17"
		,"D18","D19","D20","D21","D22","D23","D24","D25","D26"};
	/**
	 * sort lines up with sortvalue by index; the initial mSortId "near" matches sort[1], which
	 * initDatas shows.
	 */
	private String[] sort = new String[] {"热门","距离最近","价格最高","价格最低" };//4个
	private String[] sortvalue = new String[] {"hot","near","highest","lowest" };
	private LocationClient mLocClient;
	/**
	 * Empty until a location fix arrives; requests sent before then carry empty coordinates.
	 */
	private String mLat = "",mLng = "";
	/**
	 * Makes sure only the first usable fix triggers an extra request.
	 */
	private boolean isfirst = true;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.merchants);
	}

	@Override
	public void findViews() {
		mListRoot = (RelativeLayout)this.findViewById(R.id.list_root);
		ResizeUtil.ResizeListRoot(mListRoot,3,this);
		mSearch = (TextView)this.findViewById(R.id.goto_search);
		mGomap = (ImageView)this.findViewById(R.id.goto_map);
		mRegion = (FrameLayout)this.findViewById(R.id.region);
		mSort = (FrameLayout)this.findViewById(R.id.sort);
		mRegionTx = (TextView)this.findViewById(R.id.region_tv);
		mImaRegin = (ImageView)this.findViewById(R.id.left_arrow);
		mImaSort = (ImageView)this.findViewById(R.id.right_arrow);
		mSortTx = (TextView)this.findViewById(R.id.sort_tv);
		mScrollView = (PullToRefreshScrollView)this.findViewById(R.id.scrollView);
		mList = (ListView)this.findViewById(R.id.content_list);
		mTab = (LinearLayout)this.findViewById(R.id.tab_layout);
		mProgress = (ProgressBar)this.findViewById(R.id.progress);
		mProgress.setVisibility(View.GONE);
		mRetry = (TextView)this.findViewById(R.id.retry);

		// EmptyLayout covers mList with the loading, empty and error states; its error button
		// reloads from page 1.
		mEmptyLayout = new EmptyLayout(this, mList);
		mEmptyLayout.setShowErrorButton(true);
		mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				mBaseData.clear();
				requestDatas();//重新请求
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		// GPS is off, coordinates are in Baidu's bd09ll system, and fixes repeat every 10 * 60 *
		// 1000 = 600000 ms, which is ten minutes.
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(10 * 60 * 1000);
		mLocClient.setLocOption(option);
	}

	@Override
	public void initDatas() {
		((Location)getApplication()).mBackLister = this;
		// The client belongs to the Application and is shared, so this activity only starts and
		// stops it.
		mLocClient = ((Location) getApplication()).mLocationClient;
		setLocationOption();
		mLocClient.start();
		backgroundAlpha(1f);
		mRegionTx.setText(area[0]);
		// sort[1] is shown to match the default mSortId "near".
		mSortTx.setText(sort[1]);
		mGeneraShopDao = new GeneraShopDao();
		mGeneraShopDao.setResultListener(this);
		mEmptyLayout.showLoading();
		requestDatas();
		mScrollView.setOnRefreshListener(this);
		mAdapter = new AdapterMerchants(this,mBaseData);
		mList.setAdapter(mAdapter);
	}

	@Override
	public void clickEvents() {
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.gotoActivity(MerchantsActivity.this, SearchActivity.class);
			}
		});
		mGomap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The whole current list is passed to the map screen as a Serializable extra.
				bundle.putSerializable("list",mBaseData);
				ActivityUtil.gotoActivity(MerchantsActivity.this, MapMerchantsActivity.class,bundle);
			}
		});
		mRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new pop-up is built on each tap; on dismiss the arrow is reset and the
				// background alpha goes back to 1.
				mPop = new Popmenu(MerchantsActivity.this, 1,new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mImaRegin.setSelected(false);
						backgroundAlpha(1f);
					}
				});
				mPop.addItems(area);
				mPop.setOnItemClickListener(new Popmenu.OnItemClickListener() {
					@Override
					public void onItemClick(int index) {
						mRegionTx.setText(mPop.getItem(index));
						// The same index picks the district id from areaid.
						mAreaId = areaid[index];
						mCurrentPage = 1;
						selectDictionRequest();
					}
				});
				mPop.showAsDropDown(v);
				mImaRegin.setSelected(true);
				// Dims the window while the district pop-up is open; the dismiss listener restores
				// it.
				backgroundAlpha(0.5f);
			}
		});
		mSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPop = new Popmenu(MerchantsActivity.this, 2,new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mImaSort.setSelected(false);
						backgroundAlpha(1f);
					}
				});
				mPop.addItems(sort);
				mPop.setOnItemClickListener(new Popmenu.OnItemClickListener() {
					@Override
					public void onItemClick(int index) {
						mSortTx.setText(mPop.getItem(index));
						mSortId = sortvalue[index];
						mCurrentPage = 1;
						selectDictionRequest();
					}
				});
				mPop.showAsDropDown(v);
				mImaSort.setSelected(true);
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mBaseData.get(position));
				ActivityUtil.gotoActivity(MerchantsActivity.this, ShopDetailActivity.class, bundle);
			}
		});
	}

	/**
	 * Callers must set mCurrentPage to 1 first; the list is cleared so the reply replaces it, and
	 * the loading state covers the list while the request runs.
	 */
	private void selectDictionRequest(){
		mBaseData.clear();
		requestDatas();
		mAdapter.notifyDataSetChanged();
		mEmptyLayout.showLoading();
	}
	private void requestDatas() {
		// The city id is fixed and the page size is set to 20.
		mGeneraShopDao.city_id = "C2";
		mGeneraShopDao.area_id = mAreaId;
		mGeneraShopDao.longitude = ""+mLng;
		mGeneraShopDao.latitude = ""+mLat;
		mGeneraShopDao.order = mSortId;
		mGeneraShopDao.page = ""+mCurrentPage;
		mGeneraShopDao.per_count = "20";
		mGeneraShopDao.loadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Hides any empty or error state so the list shows during the refresh.
		mEmptyLayout.hindeEmptyLayout();
		mBaseData.clear();
		mCurrentPage = 1;//当前页数重置为1
		requestDatas();//刷新请求
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mEmptyLayout.hindeEmptyLayout();
		// The next page is requested without a short-page check; an empty reply then leads to the
		// no-more-data toast in onDataLoaded.
		mCurrentPage += 1;
		requestDatas();//加载更多请求
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(mGeneraShopDao)) {
			// An empty reply shows the empty layout only when nothing is listed; otherwise a toast
			// says there is no more data.
			if (mGeneraShopDao.getDatalist().size() == 0) {
				if(mBaseData.size() == 0){
					mEmptyLayout.showEmpty();
				}else{
					Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mCurrentPage == 1) {
					mBaseData.clear(); // page 1 replaces the list: the requests before and after the first location fix both answer it
				}
				for (ItemMerchants o : mGeneraShopDao.getDatalist()) {
					mBaseData.add(o);
				}
			}
			mAdapter.notifyDataSetChanged();
			mScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(mGeneraShopDao)) {
			mScrollView.onRefreshComplete();
			// The error layout only replaces the list when no rows are shown; otherwise the rows
			// stay and only the toast appears.
			if(mBaseData.size() == 0){
				mEmptyLayout.showError();
			}
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataLoaded(String lat, String lng) {
		mLat = lat;
		mLng = lng;
		if( !lat.equals("") && !lng.equals("") && isfirst){
			isfirst = false;
			requestDatas();
		}
	}

	@Override
	protected void onStop() {
		L.i("local_test   onStop");
		// Stops location updates while the screen is not visible.
		mLocClient.stop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		L.i("local_test   onResume");
		super.onResume();
		// Restarts updates only if onPause or onStop stopped them, so a running client is not
		// started twice.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	@Override
	protected void onPause() {
		L.i("local_test   onPause" );
		super.onPause();
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
}
