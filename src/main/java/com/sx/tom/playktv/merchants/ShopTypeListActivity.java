/*
 * Lists the shops of one type, given by the "type" intent extra, as a paged list that can be
 * filtered by district and sorted. findViews binds the widgets, initDatas connects GeneraShopDao
 * back to this activity and sends the first request, and clickEvents attaches the back, item,
 * district and sort handlers. Every request goes through requestDatas, which copies the current
 * district, sort key and page into the shared DAO. Results come back through onDataLoaded, which
 * appends them to mBaseData, the list the adapter was built over.
 */
package com.sx.tom.playktv.merchants;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.fragment.AdapterShops;
import com.sx.tom.playktv.fragment.GeneraShopDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.Popmenu;

import java.util.ArrayList;

public class ShopTypeListActivity extends BaseActivity implements BaseDAOListener,
        PullToRefreshBase.OnRefreshListener2{

    private CommonTitle mTitle;

    private FrameLayout mRegion;
    private FrameLayout mSort;// 地区与排序
    private TextView mSortTx;
    private TextView mRegionTx;
    private ImageView mImaRegin;private ImageView mImaSort,mGomap;
    private TextView mSearch, mReslut, mRetry;// 筛选
    private PullToRefreshScrollView mScrollView;// scrollview

    private ListView mList;
    private AdapterShops mAdapter;
    /**
     * Backing list given to AdapterShops in initDatas. It is cleared and appended here, then
     * notifyDataSetChanged redraws the view.
     */
    private ArrayList<ItemMerchants> mBaseData = new ArrayList<ItemMerchants>();
    private ProgressBar mProgress;

    private GeneraShopDao mGeneraShopDao;
    /**
     * Page number sent to the server, starting at 1. It goes back to 1 on every filter change or
     * pull-down and goes up by one on pull-up.
     */
    private int mCurrentPage = 1;
    private String mLat = "";
    private String mLng = "";
    /**
     * Empty means no district filter, matching the first entry of areaid.
     */
    private String mAreaId = "";
    /**
     * Starts as "hot", the value paired with the default sort label sort[0].
     */
    private String mSortId = "hot";

    // PopupWindow
    private Popmenu mPop;
    /**
     * area and areaid are parallel arrays: the popup shows area, and the chosen position indexes
     * areaid, so picking position 2, "长宁区", sends "D10". Both arrays must keep the same length and
     * order.
     */
    private String[] area = {"全部", "宝山区", "长宁区", "崇明县", "奉贤区", "虹口区", "黄浦区", "嘉定区",
            "静安区", "金山区", "卢湾区", "闵行区", "浦东新区", "普陀区", "青浦区", "松江区", "徐汇区",
            "杨浦区", "闸北区"};

    private String[] areaid = {"", "D9", "D10", "D11", "D12", "D13", "D14", "D15", "D16", "D17",
            "D18", "D19", "D20", "D21", "D22", "D23", "D24", "D25", "D26"};
    /**
     * Parallel to sortvalue in the same way; picking position 1, "距离最近", sends "near".
     */
    private String[] sort = {"热门", "距离最近", "价格最高", "价格最低"};
    private String[] sortvalue = {"hot", "near", "highest", "lowest"};

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_list);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);

        mRegion = (FrameLayout) findViewById(R.id.region);
        mSort = (FrameLayout) findViewById(R.id.sort);
        mSortTx = (TextView) findViewById(R.id.sort_tv);
        mRegionTx = (TextView) findViewById(R.id.region_tv);
        mImaRegin = (ImageView) findViewById(R.id.left_arrow);
        mImaSort = (ImageView) findViewById(R.id.right_arrow);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mList = (ListView) findViewById(R.id.act_listview);
        mProgress = (ProgressBar) findViewById(R.id.act_progress);
        // The spinner shows before the first request, and either DAO callback hides it again.
        mProgress.setVisibility(View.VISIBLE);
        mReslut = (TextView) findViewById(R.id.act_reslut);
    }

    @Override
    public void initDatas() {
        mRegionTx.setText(area[0]);// 设置筛选栏默认框文字
        mSortTx.setText(sort[0]);// 设置排序栏默认框文字

        mGeneraShopDao = new GeneraShopDao();
        mGeneraShopDao.setResultListener(this);

        // scrollview
        mScrollView.setOnRefreshListener(this);

        // listview
        mAdapter = new AdapterShops(this, mBaseData);
        mList.setAdapter(mAdapter);
        // First load with the default filters: all districts, "hot", page 1.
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
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped item goes into the bundle under key "item". Its virtual_shop field
                // picks the detail screen: 0 opens ShopDetailActivity, and any other value opens
                // MerchantsDetailRecomActivity.
                bundle.putSerializable("item", mBaseData.get(position));
                ItemMerchants item=mBaseData.get(position);
                if (item.virtual_shop==0){
                    ActivityUtil.gotoActivity(ShopTypeListActivity.this,
                            ShopDetailActivity.class, bundle);
                }else{
                    ActivityUtil.gotoActivity(ShopTypeListActivity.this,
                            MerchantsDetailRecomActivity.class, bundle);
                }

            }
        });

        // 筛选
        mRegion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A new Popmenu is built on every tap and stored in mPop, so the item listener
                // below reads labels from the popup that is showing now.
                mPop = new Popmenu(ShopTypeListActivity.this, 1,
                        new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mImaRegin.setSelected(false);
                                // Restores the full opacity that was dimmed to 0.5 when the popup
                                // opened.
                                backgroundAlpha(1f);
                            }
                        });
                mPop.addItems(area);
                mPop.setOnItemClickListener(new Popmenu.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        mRegionTx.setText(mPop.getItem(position));
                        mAreaId = areaid[position];
                        // A new district restarts paging, so its results are not appended to pages
                        // fetched under the old filter.
                        mCurrentPage = 1;
                        selectDictionRequest();

                    }
                });
                mPop.showAsDropDown(v);
                mImaRegin.setSelected(true);
                backgroundAlpha(0.5f);
            }
        });

        // 排序
        mSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mPop = new Popmenu(ShopTypeListActivity.this, 2,
                        new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mImaSort.setSelected(false);
                                backgroundAlpha(1f);
                            }
                        });
                mPop.addItems(sort);
                mPop.setOnItemClickListener(new Popmenu.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        mSortTx.setText(mPop.getItem(position));
                        mSortId = sortvalue[position];
                        mCurrentPage = 1;
                        selectDictionRequest();
                    }
                });
                mPop.showAsDropDown(v);
                mImaSort.setSelected(true);
            }
        });
    }

    /**
     * 筛选弹出框控制事件，赋值、请求、刷新
     */
    private void selectDictionRequest() {
        // Clearing before the request empties the list at once while the new page loads, so
        // onDataLoaded never appends to stale rows.
        mBaseData.clear();
        mProgress.setVisibility(View.VISIBLE);
        requestDatas();
        mAdapter.notifyDataSetChanged();
    }

    private void requestDatas() {
        mReslut.setVisibility(View.GONE);
        // City is fixed to "C2". Latitude and longitude come from the application object, which
        // must be a Location or the cast throws.
        mGeneraShopDao.city_id = "C2";
        mGeneraShopDao.type = getIntent().getStringExtra("type");
        mGeneraShopDao.area_id = mAreaId;
        mGeneraShopDao.order = mSortId;
        mGeneraShopDao.latitude = ((Location) getApplication()).lat;
        mGeneraShopDao.longitude=((Location) getApplication()).lng;
        mGeneraShopDao.page = "" + mCurrentPage;
        // Page size is fixed at 20 items per request.
        mGeneraShopDao.per_count = "20";
        mGeneraShopDao.loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mBaseData.clear();
        mCurrentPage = 1;
        requestDatas();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page. Items already shown stay in mBaseData, and the new page is
        // appended when it arrives.
        mCurrentPage++;
        requestDatas();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // onDataLoaded accepts any BaseDAO, so only results from mGeneraShopDao are handled here.
        if (dao.equals(mGeneraShopDao)) {
            mProgress.setVisibility(View.GONE);
            mReslut.setVisibility(View.GONE);
            // An empty page with an empty list means no shop matched, so the message text is
            // shown. An empty page after earlier pages only shows a toast that there is no more
            // data.
            if (mGeneraShopDao.getDatalist().size() == 0) {
                if (mBaseData.size() == 0) {
                    mReslut.setText("很抱歉没有数据！");
                    mReslut.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.no_more_data),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                for (ItemMerchants o : mGeneraShopDao.getDatalist()) {
                    mBaseData.add(o);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh indicator started by the gesture.
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mGeneraShopDao)) {
            mProgress.setVisibility(View.GONE);
            mReslut.setVisibility(View.VISIBLE);
            mReslut.setText("" + dao.getErrorMessage());
        }
        // This call sits outside the DAO check, so the refresh indicator stops for any failing
        // DAO.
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
