/*
 * Lists KTV shops page by page so the user can pick a venue and return it to the caller. initDatas
 * sets up the adapter on the shared mBaseData and asks for page 1. onScroll asks for the next page
 * at the bottom, and onDataLoaded appends each page. mLoading blocks overlapping requests, and
 * mNoMore stops paging after a short page or any failure.
 */
package com.sx.tom.playktv.nearly;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.fragment.AdapterShops;
import com.sx.tom.playktv.fragment.GeneraShopDao;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.ArrayList;

/**
 * 选择活动地点：列出 KTV 商家（按距离），点一家即以结果码 RESULT_SHOP 返回 shopname 与 shopid。
 * 滑到底部时加载下一页（每页 20 条）。
 */
public class ShopListActivity extends BaseActivity implements BaseDAOListener {

    /** 返回的结果码，CreatActActivity.SHOPID 与之相同 */
    public static final int RESULT_SHOP = 10;
    /**
     * A page with fewer items than this is taken as the last one.
     */
    private static final int PER_COUNT = 20;

    private CommonTitle mTitle;
    private ListView mList;
    private ProgressBar mProgress;
    private TextView mResult;

    private GeneraShopDao mGeneraShopDao;
    private AdapterShops mAdapter;
    /**
     * Shared with AdapterShops, which reads it directly; items are only ever appended.
     */
    private ArrayList<ItemMerchants> mBaseData = new ArrayList<ItemMerchants>();
    /**
     * 1-based number of the page most recently requested.
     */
    private int mCurrentPage = 1;
    private boolean mLoading = false;
    private boolean mNoMore = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_nearly_shop_list);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mList = (ListView) findViewById(R.id.shop_listview);
        mProgress = (ProgressBar) findViewById(R.id.shop_progress);
        mResult = (TextView) findViewById(R.id.shop_reslut);
    }

    @Override
    public void initDatas() {
        mGeneraShopDao = new GeneraShopDao();
        mGeneraShopDao.setResultListener(this);
        mAdapter = new AdapterShops(this, mBaseData);
        mList.setAdapter(mAdapter);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto mBaseData because no header views are added to the
                // list here.
                ItemMerchants item = mBaseData.get(position);
                Intent intent = new Intent();
                intent.putExtra("shopname", item.name);
                intent.putExtra("shopid", item.id);
                // Result code RESULT_SHOP carries the selection; the back button finishes with no
                // result set.
                setResult(RESULT_SHOP, intent);
                finish();
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !mLoading && !mNoMore) {
                    // The test above needs a non-empty list, no request in flight and more pages
                    // left. mLoading matters because onScroll fires repeatedly while the bottom
                    // stays visible.
                    mCurrentPage++;
                    requestDatas();
                }
            }
        });
    }

    private void requestDatas() {
        mLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        mResult.setVisibility(View.GONE);
        // City and type are fixed here; only the location and the page change between calls.
        mGeneraShopDao.city_id = "C2";
        // 1 为 KTV
        mGeneraShopDao.type = "1";
        // The application object must be a Location for this cast; its lat and lng give the
        // position that distance is measured from.
        mGeneraShopDao.latitude = ((Location) getApplication()).lat;
        mGeneraShopDao.longitude = ((Location) getApplication()).lng;
        mGeneraShopDao.page = "" + mCurrentPage;
        mGeneraShopDao.per_count = "" + PER_COUNT;
        mGeneraShopDao.loadData();
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        if (dao.equals(mGeneraShopDao)) {
            mLoading = false;
            mProgress.setVisibility(View.GONE);
            ArrayList<ItemMerchants> page = mGeneraShopDao.getDatalist();
            // Example: pages of 20 and then 7 leave 27 rows and set mNoMore, because 7 < 20.
            mBaseData.addAll(page);
            if (page.size() < PER_COUNT) {
                mNoMore = true;
            }
            // The empty message appears only when nothing has loaded at all.
            if (mBaseData.size() == 0) {
                mResult.setText("很抱歉，没有数据");
                mResult.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mGeneraShopDao)) {
            mLoading = false;
            mProgress.setVisibility(View.GONE);
            // Steps back so mCurrentPage again names the last page that loaded.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            // 失败后不再自动翻页，避免滑动时反复请求
            mNoMore = true;
            // A failure with no rows yet is shown in the result text; later failures keep the rows
            // and only show a toast.
            if (mBaseData.size() == 0) {
                mResult.setText("" + dao.getErrorMessage());
                mResult.setVisibility(View.VISIBLE);
            } else {
                showToast(dao.getErrorMessage());
            }
        }
    }
}
