/*
 * Shows a paged list of activities near the device, loaded through ActivitiesDao using the
 * latitude and longitude held on the Location application object. Pull-down and the error button
 * clear the list and restart from page 1, while pull-up requests the next page so its items are
 * appended. Replies arrive in onDataLoaded or onDataFailed, which update the list, switch the
 * empty layout to its empty or error state and end the refresh gesture. initDatas depends on
 * findViews having run first, since it sets the adapter on mListView and requestDatas uses
 * mEmptyLayout.
 */
package com.sx.tom.playktv.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.util.ResizeUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动列表
 */
public class ActivitiesActivity extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Backing list shared by reference with mAdapter: loaded pages are appended to it and it is
     * cleared whenever loading restarts from page 1, and the adapter shows the change after
     * notifyDataSetChanged.
     */
    private ArrayList<ItemActivities> mBaseData = new ArrayList<ItemActivities>();
    private ListViewResize mListView;
    private AdapterActivities mAdapter;
    private ActivitiesDao mActivitiesDao;
    private EmptyLayout mEmptyLayout;
    private RelativeLayout mListRoot;
    private PullToRefreshScrollView mScroll;
    private View mCreat;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_activities);

    }

    /**
     * One-based number of the page to request next. Pull-up raises it, pull-down and retry reset
     * it to 1, and a failed later page lowers it again.
     */
    private int mCurrentPage = 1;

    @Override
    public void findViews() {
        mScroll = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mScroll.setOnRefreshListener(this);
        mCreat = findViewById(R.id.creat_act);
        mListView = (ListViewResize) findViewById(R.id.content_list);
        mListRoot = (RelativeLayout) findViewById(R.id.list_root);
        ResizeUtil.ResizeListRoot(mListRoot, 0, this);
        mEmptyLayout = new EmptyLayout(this, mListView);
        mEmptyLayout.setShowErrorButton(true);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing before a retry from page 1 keeps already shown items from appearing
                // twice.
                mBaseData.clear();
                mCurrentPage = 1;
                requestDatas();
            }
        });

    }

    @Override
    public void initDatas() {
        mActivitiesDao = new ActivitiesDao();
        mActivitiesDao.setResultListener(this);
        mAdapter = new AdapterActivities(this, mBaseData);
        mListView.setAdapter(mAdapter);
        requestDatas();
    }

    private void requestDatas() {
        mEmptyLayout.showLoading();
        // The page is sent as text, so page 2 becomes "2". Coordinates are read on every call, so
        // each reload uses the position the application object holds at that moment.
        mActivitiesDao.page = mCurrentPage + "";
        mActivitiesDao.latitude = ((Location) getApplication()).lat;
        mActivitiesDao.longitude = ((Location) getApplication()).lng;
        mActivitiesDao.loadData();
    }

    @Override
    public void clickEvents() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                HashMap<String, String> map = new HashMap<String, String>();
                // position indexes mBaseData directly, so the list and the adapter must hold the
                // same items in the same order.
                map.put("act_id", mBaseData.get(position).act_id);
                ActivityUtil.gotoActivity(ActivitiesActivity.this, ActivitiesDetailActivityNew.class, map);
            }
        });
        mCreat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityUtil.gotoActivity(ActivitiesActivity.this, CreatActActivity.class);
            }
        });
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Only replies from this screen's DAO change the list, but the refresh gesture ends for
        // any reply.
        if (dao.equals(mActivitiesDao)) {
            // Appending keeps pages in order, so page 2's items follow page 1's.
            for (ItemActivities item : mActivitiesDao.getdatas()) {
                mBaseData.add(item);
            }
            // The empty state appears only when no page has produced an item; an empty later page
            // leaves earlier items on screen.
            if (mBaseData.size() == 0) {
                mEmptyLayout.showEmpty();
            }
            mAdapter.notifyDataSetChanged();
        }
        mScroll.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mActivitiesDao)) {
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
            // With items already shown, a failure only raises the toast; the error state is kept
            // for an empty list.
            if (mBaseData.size() == 0) {
                mEmptyLayout.showError();
            }
            // A failed pull-up page is asked for again on the next pull-up.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
        }
        mScroll.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mEmptyLayout.hindeEmptyLayout();
        // Clearing before the request lets the page-1 reply replace the old items instead of
        // adding to them.
        mBaseData.clear();
        mCurrentPage = 1;
        requestDatas();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mEmptyLayout.hindeEmptyLayout();
        // Example: with page 1 shown, a pull-up requests page 2; if that fails, onDataFailed sets
        // the page back to 1, so the next pull-up asks for page 2 again.
        mCurrentPage++;
        requestDatas();
        mAdapter.notifyDataSetChanged();
    }
}
