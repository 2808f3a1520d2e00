/*
 * Runs the shop tab. It starts the application's location client, loads a banner of ads and a
 * paged list of recommended shops, and opens detail, type-list, search or map screens from taps.
 * Three DAOs report back through the shared onDataLoaded and onDataFailed callbacks, which tell
 * them apart by identity and then end any pull-to-refresh in progress. The list view's adapter
 * shares mList, which fills in pages of 20 tracked by mCurrentPage, and the first usable location
 * fix reloads it with coordinates. onActivityCreated must run before any callback, since it builds
 * the views, DAOs and adapter those callbacks use.
 */
package com.sx.tom.playktv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.baidumap.MapMerchantsActivity;
import com.sx.tom.playktv.base.CallBackListener;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.merchants.ShopTypeListActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.search.SearchActivity;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.DensityUtil;
import com.sx.tom.playktv.view.ListViewResize;
import com.sx.tom.playktv.view.banner.BannerAdapter;
import com.sx.tom.playktv.view.banner.CircleFlowIndicator;
import com.sx.tom.playktv.view.banner.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门类Fragment
 */
public class TabShopFragment  extends LazyFragment
        implements BaseDAOListener, CallBackListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Inflated in onCreateView; every findViewById in onActivityCreated reads from it.
     */
    private View mRoot;
    private ViewFlow mViewFlow;
    private ListViewResize listView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Page number sent with each recommend request. It starts at 1, is reset to 1 on pull-down,
     * advances only when the last page came back full, and steps back when that page fails.
     */
    private int mCurrentPage = 1;
    /**
     * Coordinates sent with each recommend request. They stay empty until the location callback
     * delivers a fix, so the first request goes out without them.
     */
    private String mLat = "";
    private String mLng = "";

    /**
     * Each DAO reports to this fragment, and onDataLoaded compares the returned DAO against these
     * fields to pick a branch.
     */
    private RecommendShopDaos mRecommendShopDao;
    private AdsDao mAdsDao;
    private ShopLocationsDao mShopLocationsDao;
    private AdapterShops adapter;
    /**
     * Shared with the adapter, so changes here appear after notifyDataSetChanged; item taps index
     * into it by position.
     */
    private ArrayList<ItemMerchants> mList;
    private ImageView mGomap;

    private BannerAdapter mBannerAdapter = null;
    private CircleFlowIndicator mIndicator = null; // 标识位置

    private ArrayList<ItemMerchants> mShopLocations;
    private LocationClient mLocClient;

    /**
     * This lets only the first usable fix reload the list, even though the client keeps reporting
     * every 3000 ms until the fragment is destroyed.
     */
    private boolean isfirst = true;
    private TextView mSearch;
    /**
     * Set once the view is inflated; lazyLoad requests nothing before that.
     */
    private boolean isPrepared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_shops, container, false);
        isPrepared = true;
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTypeEntry();
        ((Location) getActivity().getApplication()).mBackLister = this;
        mLocClient = ((Location) getActivity().getApplication()).mLocationClient;

        setLocationOption();
        mLocClient.start();

        mGomap = (ImageView) mRoot.findViewById(R.id.goto_map);
        mViewFlow = (ViewFlow) mRoot.findViewById(R.id.viewflow);
        ViewGroup.LayoutParams params = mViewFlow.getLayoutParams();
        // Evaluated left to right in integer math, so a 1080 px wide screen gives a 360 px banner
        // and a 1000 px one gives 333.
        params.height = DensityUtil.getScreenWidth(getActivity()) * 1/ 3;
        mIndicator = (CircleFlowIndicator) mRoot.findViewById(R.id.viewflowindic);
        listView = (ListViewResize) mRoot.findViewById(R.id.likelist);
        mScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);

        // Created before the adapter, which is handed this same list.
        mList = new ArrayList<ItemMerchants>();

        mRecommendShopDao = new RecommendShopDaos();
        mRecommendShopDao.setResultListener(this);

        mAdsDao = new AdsDao();
        mAdsDao.setResultListener(this);

        adapter = new AdapterShops(getActivity(), mList);
        listView.setAdapter(adapter);

        mShopLocations = new ArrayList<ItemMerchants>();
        mShopLocationsDao = new ShopLocationsDao();
        mShopLocationsDao.setResultListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", mList.get(position));
                ActivityUtil.gotoActivity(getActivity(), ShopDetailActivity.class, bundle);
            }
        });

        mGomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only fetches; onDataLoaded opens the map once the locations arrive.
                mShopLocationsDao.loadData();
            }
        });

        // Both requests go out at once with page 1 and empty coordinates; the first location fix
        // triggers one more list load.
        requestBanner();
        requestDatas();
    }

    private void initTypeEntry() {
        mRoot.findViewById(R.id.ktv_entry_container).setOnClickListener(this);
        mRoot.findViewById(R.id.club_entry_container).setOnClickListener(this);
        mRoot.findViewById(R.id.pub_entry_container).setOnClickListener(this);
        mRoot.findViewById(R.id.ticket_entry_container).setOnClickListener(this);
        mRoot.findViewById(R.id.goto_search).setOnClickListener(this);
    }

    /**
     * A span of 3000 ms, being one second or more, makes the client report repeatedly rather than
     * once, with GPS off, bd09ll coordinates and full address data.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);						//是否打开GPS
        option.setCoorType("bd09ll");					//设置返回值的坐标类型。
        option.setAddrType("all");						//设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        int span = 3000;
        option.setScanSpan(span);						//设置定位模式，小于1秒则一次定位;大于等于1秒则定时调度;
        mLocClient.setLocOption(option);
    }

    private void addBanner() {
        mBannerAdapter = new BannerAdapter(getActivity(), mAdsDao.getDatalist());
        mViewFlow.setAdapter(mBannerAdapter, 0);
        // The side buffer takes the ad count but at least 1, so an empty ad list still gives a
        // buffer of 1.
        mViewFlow.setmSideBuffer(mAdsDao.getDatalist().size() == 0 ? 1 : mAdsDao.getDatalist().size()); // 实际图片张数，

        mViewFlow.setFlowIndicator(mIndicator);
        mViewFlow.setTimeSpan(3000L);
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer only runs once addBanner has built the adapter, so the null check tells
        // whether a banner exists.
        if (mBannerAdapter != null) {
            mViewFlow.stopAutoFlowTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client and the application's listener were taken in onActivityCreated.
        // Answers that come after this find no screen to show in.
        mLocClient.stop();
        mRecommendShopDao.setResultListener(null);
        mAdsDao.setResultListener(null);
        mShopLocationsDao.setResultListener(null);
        Location app = (Location) getActivity().getApplication();
        if (app.mBackLister == this) {
            app.mBackLister = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the auto-scroll and showing resumes it, both only once a banner exists.
        if (hidden) {
            if (mBannerAdapter != null) {
                mViewFlow.stopAutoFlowTimer();
            }
        } else {
            if (mBannerAdapter != null) {
                mViewFlow.startAutoFlowTimer();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void requestDatas() {
        // The city is fixed, and per_count matches the 20 that onPullUpToRefresh uses to judge
        // whether another page may exist.
        mRecommendShopDao.city_id = "C2";
        mRecommendShopDao.longitude = "" + mLng;
        mRecommendShopDao.latitude = "" + mLat;
        mRecommendShopDao.mem_id = UserInfo.getInstance().token;
        mRecommendShopDao.page = "" + mCurrentPage;
        mRecommendShopDao.per_count = "20";

        mRecommendShopDao.loadData();
    }

    private void requestBanner() {
        mAdsDao.loadData();
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // DAOs are told apart by equals against the fields, so each result maps to exactly one
        // branch.
        if (dao.equals(mRecommendShopDao)) {
            // An empty page leaves mList untouched and only shows the no-more-data message.
            if (mRecommendShopDao.getDatalist().size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
            } else {
                // need_clear is set true by the first location fix and false by a pull-up, so a
                // location reload replaces the list while paging appends to it.
                if (mRecommendShopDao.need_clear ) {
                    mList.clear();
                }
                for (ItemMerchants o : mRecommendShopDao.getDatalist()) {
                    mList.add(o);
                }
            }
            adapter.notifyDataSetChanged();
        }  else if (dao.equals(mAdsDao)) {
            addBanner();
        } else if (dao.equals(mShopLocationsDao)) {
            // A null or empty list returns early and skips the refresh completion below; otherwise
            // the map opens with the whole list.
            mShopLocations = mShopLocationsDao.getDatalist();
            if (mShopLocations == null || mShopLocations.size() == 0) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", mShopLocations);
            ActivityUtil.gotoActivity(getActivity(), MapMerchantsActivity.class, bundle);
        }
        // Reached by every branch except the early return, so the pull-to-refresh indicator stops
        // whichever request finished.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mRecommendShopDao)) {
            Toast.makeText(getActivity(), dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
            // the failed page is asked again on the next pull-up
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
        }
        // Banner and map failures show nothing but still end the refresh.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataLoaded(String lat, String lng) {
        mLat = lat;
        mLng = lng;
        if (!lat.equals("") && !lng.equals("")) {
            if (isfirst) {
                isfirst = false;
                mRecommendShopDao.need_clear = true;
                // Reloads the current page with the new coordinates, and the result replaces the
                // list.
                requestDatas();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", mList.get(position));
        ActivityUtil.gotoActivity(getActivity(), ShopDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Two ids have cases: the KTV entry opens the type list with type 1, and search opens the
        // search screen.
        switch (v.getId()) {
            case R.id.ktv_entry_container:
                HashMap<String, String> ktv = new HashMap<String, String>();
                ktv.put("type", "1");
                ActivityUtil.gotoActivity(getActivity(), ShopTypeListActivity.class, ktv);
                break;
            case R.id.goto_search:
                ActivityUtil.gotoActivity(getActivity(), SearchActivity.class);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches only once the view exists, the inherited isVisible flag is set and the list is
        // still empty, so returning to a filled tab sends no request.
        if (!isPrepared || !isVisible || mList == null || mList.size() > 0) {
            return;
        }
        requestDatas();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the list and resetting to page 1 restarts paging, and the banner is fetched
        // again as well.
        mList.clear();
        mCurrentPage = 1;
        requestBanner();
        requestDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A full last page leaves the size a multiple of 20. With 40 items page 3 is requested,
        // while 35 items show the no-more-data toast and end the refresh.
        if (mList.size() % 20 != 0) {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            mScrollView.onRefreshComplete();
        } else {
            mCurrentPage++;
            // Appending mode, so the next page is added after the current items.
            mRecommendShopDao.need_clear = false;
            requestDatas();
        }
    }
}
