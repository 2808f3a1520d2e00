/*
 * Shows a paged list of merchants from the boughtShops request for the current user, with
 * pull-down to reload and pull-up to fetch the next page. requestDatas fills BoughtShopsDao with
 * userinfo.token and mCurrentPage and starts a load. onDataLoaded appends the page to mBaseData,
 * which AdapterShops shares by reference, then notifies the adapter and ends the refresh.
 * findViews must run before initDatas, since initDatas wires listeners and the adapter onto the
 * views it finds and then sends the first request. Tapping a row opens ShopDetailActivity with
 * that merchant.
 */
package com.sx.tom.playktv.merchants;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.fragment.AdapterShops;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;

import java.util.ArrayList;

public class BoughtShopsActivity extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

    private CommonTitle mTitle;
    private PullToRefreshScrollView mScrollView;
    private AdapterShops mAdapter;
    private BoughtShopsDao mBoughtShopsDao;
    private ArrayList<ItemMerchants> mBaseData;
    private ListView mList;
    private ProgressBar mProgress;
    private TextView mReslut;
    private int mCurrentPage = 1;


    /**
     * Creates the list in the constructor so it exists before initDatas hands it to the adapter.
     */
    public BoughtShopsActivity() {
        mBaseData = new ArrayList<ItemMerchants>();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bought_shops);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) this.findViewById(R.id.common_title);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mList = (ListView) findViewById(R.id.act_listview);
        mProgress = (ProgressBar) findViewById(R.id.act_progress);
        mProgress.setVisibility(View.VISIBLE);
        mReslut = (TextView) findViewById(R.id.act_reslut);
    }

    @Override
    public void initDatas() {

        mBoughtShopsDao = new BoughtShopsDao();
        mBoughtShopsDao.setResultListener(this);
        mScrollView.setOnRefreshListener(this);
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the merchant under the key "item" for ShopDetailActivity to read.
                bundle.putSerializable("item", mBaseData.get(position));
                ActivityUtil.gotoActivity(BoughtShopsActivity.this,
                        ShopDetailActivity.class, bundle);
            }
        });
    }

    private void requestDatas() {
        mReslut.setVisibility(View.GONE);
        // The member id sent to the server is the user's token field.
        mBoughtShopsDao.mem_id = userinfo.token;
        mBoughtShopsDao.page = "" + mCurrentPage;
        mBoughtShopsDao.loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the shown data and resets to page 1 before the request, so the reply replaces the
        // list instead of adding to it.
        mBaseData.clear();
        mCurrentPage = 1;
        requestDatas();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mCurrentPage++;
        // Pages are taken to hold 20 items, so a count that isn't a multiple of 20 means the last
        // page was short and no request is sent. For example, 35 items stops with a toast, while
        // 40 asks for page 3. mCurrentPage is increased in both cases.
        if (mBaseData.size() % 20 != 0) {
            Toast.makeText(BoughtShopsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            mScrollView.onRefreshComplete();
        } else {
            requestDatas();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        if (dao.equals(mBoughtShopsDao)) {
            mProgress.setVisibility(View.GONE);
            mReslut.setVisibility(View.GONE);
            // An empty page means there is no data at all when nothing is shown yet, and the end
            // of the list otherwise.
            if (mBoughtShopsDao.getDatalist().size() == 0) {
                if (mBaseData.size() == 0) {
                    mReslut.setText("很抱歉没有数据！");
                    mReslut.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.no_more_data),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                for (ItemMerchants o : mBoughtShopsDao.getDatalist()) {
                    mBaseData.add(o);
                }
            }
            mAdapter.notifyDataSetChanged();
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mBoughtShopsDao)) {
            mProgress.setVisibility(View.GONE);
            mReslut.setVisibility(View.VISIBLE);
            mReslut.setText("" + dao.getErrorMessage());
        }
        // Ends the refresh animation for any failing DAO, not only this one.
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
