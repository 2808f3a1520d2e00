/*
 * Shows the signed-in user's saved KTV venues and saved activities in two tabs, each a
 * pull-to-refresh list that is filled one page at a time. Each DAO fetches a page and reports back
 * through onDataLoaded or onDataFailed, which check which DAO answered to pick the list, append
 * rows or show the empty or error state, and stop the pull spinner. findViews must run before
 * initDatas, because initDatas binds adapters to the lists found there and ends by selecting the
 * first tab, which sends the first KTV request. A long press offers deletion: the cancel request
 * is sent, the row is dropped at once, and needrefreash makes the next tab switch reload. onResume
 * reloads the visible tab when the shared AipayRefresh flag is set.
 */
package com.sx.tom.playktv.my;

import android.os.Bundle;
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
import com.sx.tom.playktv.act.ActivitiesDetailActivityNew;
import com.sx.tom.playktv.act.AdapterActivitiesNew;
import com.sx.tom.playktv.act.CancelCollectActivityDao;
import com.sx.tom.playktv.act.ItemActivities;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.fragment.AdapterShops;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.AdapterListener.BaseAdapterListener;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.util.ResizeUtil;
import com.sx.tom.playktv.view.ListViewResize;
import com.sx.tom.playktv.view.PopDelete;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectionActivity extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2, BaseAdapterListener {

    private CommonTitle mTitle;
    private FrameLayout mTab;
    private TextView mIndic;
    private RelativeLayout mFrist, mSecond;
    private RelativeLayout mListRoot, mListRoot1;
    /**
     * Indicator x offsets in pixels, where mstart_position is where the last animation ended so
     * the next one starts there; mCurrents is the selected tab and stays -1 until the first
     * tabSwitch, so that first call is not skipped as a repeat.
     */
    private int mstart_position = 0, mend_position = 0, mCurrents = -1;
    /**
     * Half the screen width, which is the x offset of the second tab's indicator; for example, a
     * 1080-pixel screen gives 540.
     */
    private Integer mIndicWidth;

    /**
     * Holds the latest delete popup so that its button handler can dismiss it.
     */
    private PopDelete mPop;
    private PullToRefreshScrollView mScroll1, mScroll2;
    //收藏的KTV
    private RelativeLayout mFristLayout;
    private GetCollectKTVDao mGetCollectKTVDao;
    private CancelCollectKTVDao mCancelCollectKTVDao;
    /**
     * Backing list of the KTV adapter, so every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<ItemMerchants> mlist1 = new ArrayList<>();
    private ListViewResize mList1;
    private AdapterShops mAdapter1;
    private EmptyLayout mEmptyLayout1;

    //收藏的活动
    private RelativeLayout mSecondLayout;
    private GetCollectNewActivitiesDao mGetCollectNewActivitiesDao;
    private CancelCollectActivityDao mCancelCollectActivityDao;
    private ArrayList<ItemActivities> mlist2 = new ArrayList<>();
    private ListViewResize mList2;
    private AdapterActivitiesNew mAdaper2;
    private EmptyLayout mEmptyLayout2;
    /**
     * Process-wide flag object; when isneed has been set elsewhere, onResume reloads the visible
     * tab.
     */
    private AipayRefresh aipayRefresh = AipayRefresh.getInstance();

    /**
     * Next page to request, counted from 1: reset to 1 on every full reload, raised by pull-up and
     * lowered again after a failed request.
     */
    private int mCurrentPage1 = 1;
    private int mCurrentPage2 = 1;
    private Animation animation;

    private boolean needrefreash = false;// 有取消收藏的操作，返回需要重新加载

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_coll_list);
    }

    @Override
    public void findViews() {
        mListRoot = (RelativeLayout) findViewById(R.id.list_root);
        ResizeUtil.ResizeListRoot(mListRoot, 4, this);
        mListRoot1 = (RelativeLayout) findViewById(R.id.list_root1);
        ResizeUtil.ResizeListRoot(mListRoot1, 4, this);
        mScroll1 = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mScroll2 = (PullToRefreshScrollView) findViewById(R.id.wait_scrollView);
        mScroll1.setOnRefreshListener(this);
        mScroll2.setOnRefreshListener(this);

        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mTab = (FrameLayout) findViewById(R.id.tab_layout);
        mIndic = (TextView) findViewById(R.id.tab_indicator);
        mFrist = (RelativeLayout) findViewById(R.id.first_layout);
        mSecond = (RelativeLayout) findViewById(R.id.second_layout);

        mFristLayout = (RelativeLayout) findViewById(R.id.all_layout);
        mSecondLayout = (RelativeLayout) findViewById(R.id.wait_layout);

        mList1 = (ListViewResize) findViewById(R.id.all_list);
        mList2 = (ListViewResize) findViewById(R.id.wait_list);
        // Clears any reload request left over from before this screen, so onResume does not act on
        // it while tabSwitch(0) is already loading.
        aipayRefresh.isneed = false;
        aipayRefresh.from = "";
    }

    //请求ktv数据
    private void requestKTVtList() {
        // The session token is sent as the member id, and the coordinates come from the
        // Application, which must be a Location; string concatenation turns both into text.
        mGetCollectKTVDao.member_id = userinfo.token;
        mGetCollectKTVDao.longitude = "" + ((Location) getApplication()).lng;
        mGetCollectKTVDao.latitude = "" + ((Location) getApplication()).lat;
        // The page counter is read when the request is built, so callers set mCurrentPage1 before
        // calling.
        mGetCollectKTVDao.page = "" + mCurrentPage1;
        mGetCollectKTVDao.loadData();
    }

    private void requstNewactivityList() {
        mGetCollectNewActivitiesDao.mem_id = userinfo.token;
        mGetCollectNewActivitiesDao.page = "" + mCurrentPage2;
        mGetCollectNewActivitiesDao.loadData();
    }

    private void cancelCollection(String shop_id) {
        // An empty token means the user is not signed in, so the login screen opens and no request
        // goes out.
        if (userinfo.token.equals("")) {
            ActivityLogin.gotoLoginActivity(this);
        } else {
            mCancelCollectKTVDao.shop_id = shop_id;
            mCancelCollectKTVDao.user_id = userinfo.token;
            mCancelCollectKTVDao.loadData();
        }
    }

    private void cancelActivities(String act_id) {
        if (userinfo.token.equals("")) {
            ActivityLogin.gotoLoginActivity(this);
        } else {
            mCancelCollectActivityDao.mem_id = userinfo.token;
            mCancelCollectActivityDao.act_id = act_id;
            mCancelCollectActivityDao.loadData();
        }
    }

    @Override
    public void initDatas() {
        // Matches the width given to the indicator in setTabLayoutParams, so moving by this amount
        // shifts the indicator by exactly one tab.
        mIndicWidth = StructureInfo.getInstance().sc_width / 2;

        mGetCollectKTVDao = new GetCollectKTVDao();
        mGetCollectKTVDao.setResultListener(this);
        mGetCollectNewActivitiesDao = new GetCollectNewActivitiesDao();
        mGetCollectNewActivitiesDao.setResultListener(this);
        mCancelCollectKTVDao = new CancelCollectKTVDao();
        mCancelCollectKTVDao.setResultListener(this);
        mCancelCollectActivityDao = new CancelCollectActivityDao();
        mCancelCollectActivityDao.setResultListener(this);

        mAdapter1 = new AdapterShops(this, mlist1);
        mList1.setAdapter(mAdapter1);
        mAdaper2 = new AdapterActivitiesNew(this, mlist2, true);
        mList2.setAdapter(mAdaper2);
        // The activities adapter reports its own data changes back through onDataChangeSuccess and
        // onDataChangeFail.
        mAdaper2.mListener = this;

        mEmptyLayout1 = new EmptyLayout(this, mList1);
        mEmptyLayout1.setShowErrorButton(true);
        mEmptyLayout1.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared and loaded again from page 1.
                mlist1.clear();
                mCurrentPage1 = 1;
                requestKTVtList();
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
                requstNewactivityList();
                mAdaper2.notifyDataSetChanged();
            }
        });
        // Must stay last, since it selects tab 0 and so loads the first KTV page; the DAOs and
        // adapters above must exist by then.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The shop detail screen receives the whole item, while the activity detail screen
                // below receives only act_id.
                bundle.putSerializable("item", mlist1.get(position));
                ActivityUtil.gotoActivity(MyCollectionActivity.this, ShopDetailActivity.class, bundle);
            }
        });
        mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                map.put("act_id", mlist2.get(position).act_id);
                ActivityUtil.gotoActivity(MyCollectionActivity.this, ActivitiesDetailActivityNew.class, map);
            }
        });

        mList2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final and captured when the popup opens, and the delete button uses
                // it later, so the list must not change while the popup is shown.
                mPop = new PopDelete(MyCollectionActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        // Makes the next tab switch reload the tab it opens, starting from page 1.
                        needrefreash = true;
                        // The id is read before the remove, because removing shifts later rows
                        // down and position would then point at another row.
                        cancelActivities(mlist2.get(position).act_id);
                        // The row is dropped without waiting for the cancel result.
                        mlist2.remove(position);
                        mAdaper2.notifyDataSetChanged();
                        if (mlist2.size() == 0) {
                            mEmptyLayout2.showEmpty();
                        }
                    }
                });
                mPop.showAsLocation(view);
                // Returning true consumes the long press, so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });

	/* KTV长点击事件 */
        mList1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                mPop = new PopDelete(MyCollectionActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        needrefreash = true;
                        cancelCollection(mlist1.get(position).id);
                        mlist1.remove(position);
                        mAdapter1.notifyDataSetChanged();
                        if (mlist1.size() == 0) {
                            mEmptyLayout1.showEmpty();
                        }
                    }
                });
                mPop.showAsLocation(view);
                return true;
            }
        });
    }

    /**
     * TAB切换
     *
     * @param index
     */
    public void tabSwitch(int index) {
        // Tapping the tab already shown does nothing, so its list is not reloaded.
        if (mCurrents == index) {
            return;
        }
        switch (index) {
            case 0:
                mCurrents = 0;
                mend_position = 0;
                startIndicatorAnimation(mstart_position, mend_position);
                // Fill-after leaves the indicator at the end offset, so the next animation starts
                // from there; on a 1080-pixel screen, switching from 0 to 1 animates 0→540 and
                // leaves mstart_position at 540.
                mstart_position = mend_position;
                mFristLayout.setVisibility(View.VISIBLE);
                mSecondLayout.setVisibility(View.GONE);
                // The tab loads from page 1 when it has no rows yet or after a delete; the flag is
                // shared by both tabs and is cleared by whichever tab is opened first.
                if (mlist1.size() == 0 || needrefreash) {
                    needrefreash = false;
                    mlist1.clear();
                    mAdapter1.notifyDataSetChanged();
                    mCurrentPage1 = 1;
                    // The loading view stays until onDataLoaded or onDataFailed replaces it.
                    mEmptyLayout1.showLoading();
                    requestKTVtList();
                }
                break;
            case 1:
                mCurrents = 1;
                mend_position = mIndicWidth;
                startIndicatorAnimation(mstart_position, mend_position);
                mstart_position = mend_position;
                mFristLayout.setVisibility(View.GONE);
                mSecondLayout.setVisibility(View.VISIBLE);
                if (mlist2.size() == 0 || needrefreash) {
                    needrefreash = false;
                    mlist2.clear();
                    mAdaper2.notifyDataSetChanged();
                    mCurrentPage2 = 1;
                    mEmptyLayout2.showLoading();
                    requstNewactivityList();
                }
                break;

        }
    }

    /**
     * 开启指示条动画
     *
     * @param startPos
     * @param endPos
     */
    private void startIndicatorAnimation(int startPos, int endPos) {
        // The offsets are deltas from the view's laid-out position and move it along x only.
        animation = new TranslateAnimation(startPos, endPos, 0, 0);
        animation.setDuration(400);
        // Without fill-after, the indicator would jump back to its layout position when the 400 ms
        // animation ends.
        animation.setFillAfter(true);
        mIndic.startAnimation(animation);
    }

    /**
     * 设置TAB下面的指示色的宽度
     */
    public void setTabLayoutParams() {
        ViewGroup.LayoutParams indics;
        indics = mIndic.getLayoutParams();
        // Sets the indicator to the width of one tab, then opens tab 0; this runs as the last step
        // of initDatas.
        indics.width = StructureInfo.getInstance().sc_width / 2;
        tabSwitch(0);
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // The DAO that answered decides which tab is updated.
        if (dao.equals(mGetCollectKTVDao)) {
            // An empty page with no rows shown brings up the empty view; an empty page after
            // earlier pages only shows a no-more-data toast.
            if (mGetCollectKTVDao.ktvlist.size() == 0) {
                if (mlist1.size() == 0) {
                    mAdapter1.notifyDataSetChanged();
                    mEmptyLayout1.showEmpty();
                } else {
                    Toast.makeText(MyCollectionActivity.this, getResources().getString(R.string.no_more_data),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // New rows are appended, so pull-up paging grows the list; full reloads clear it
                // before sending page 1.
                for (ItemMerchants item : mGetCollectKTVDao.ktvlist) {
                    mlist1.add(item);
                }
                mAdapter1.notifyDataSetChanged();
            }
            // Called on every answer, including the first load that no pull started, so any
            // spinner stops.
            mScroll1.onRefreshComplete();
        } else if (dao.equals(mGetCollectNewActivitiesDao)) {
            if (mGetCollectNewActivitiesDao.getdatas().size() == 0) {
                if (mlist2.size() == 0) {
                    mAdaper2.notifyDataSetChanged();
                    mEmptyLayout2.showEmpty();
                } else {
                    Toast.makeText(MyCollectionActivity.this, getResources().getString(R.string.no_more_data),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                for (ItemActivities item : mGetCollectNewActivitiesDao.getdatas()) {
                    mlist2.add(item);
                }
                mAdaper2.notifyDataSetChanged();
            }
            mScroll2.onRefreshComplete();
        }

    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mGetCollectKTVDao)) {
            Toast.makeText(MyCollectionActivity.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
            // The error screen appears only when nothing is listed; rows already shown stay, with
            // just a toast.
            if (mlist1.size() == 0) {
                mEmptyLayout1.showError();
            }
            // The page that failed is asked for again by the next pull-up.
            mCurrentPage1--;
            mScroll1.onRefreshComplete();
        } else if (dao.equals(mGetCollectNewActivitiesDao)) {
            Toast.makeText(MyCollectionActivity.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
            if (mlist2.size() == 0) {
                mEmptyLayout2.showError();
            }
            // Same step back as the KTV list; for example, a failed page 3 leaves the counter at
            // 2, so the next pull-up asks for page 3 again.
            mCurrentPage2--;
            mScroll2.onRefreshComplete();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so one request causes one reload; mCurrents decides which list
        // reloads, and any value other than 0 means the activities tab.
        if (aipayRefresh.isneed) {
            aipayRefresh.isneed = false;
            if (mCurrents == 0) {
                mlist1.clear();
                mAdapter1.notifyDataSetChanged();
                mCurrentPage1 = 1;
                requestKTVtList();
            } else {
                mlist2.clear();
                mAdaper2.notifyDataSetChanged();
                mCurrentPage2 = 1;
                requstNewactivityList();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (refreshView.equals(mScroll1)) {
            // Hides the empty or error view so the reloaded rows can be seen.
            mEmptyLayout1.hindeEmptyLayout();
            mlist1.clear();
            mAdapter1.notifyDataSetChanged();
            mCurrentPage1 = 1;
            requestKTVtList();
        } else if (refreshView.equals(mScroll2)) {
            mEmptyLayout2.hindeEmptyLayout();
            mCurrentPage2 = 1;
            mlist2.clear();
            mAdaper2.notifyDataSetChanged();
            requstNewactivityList();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (refreshView.equals(mScroll1)) {
            mEmptyLayout1.hindeEmptyLayout();
            // Page size is taken as 20: a last page that came back short means the end was
            // reached, so no further request is sent. Rows removed here later do not count. An
            // empty page (0 % 20 == 0) still requests the next page.
            if (mGetCollectKTVDao.ktvlist.size() % 20 != 0) {
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                mScroll1.onRefreshComplete();
            } else {
                // The counter is raised before the request, and onDataFailed lowers it again if
                // the request fails.
                mCurrentPage1++;
                requestKTVtList();
            }
        } else if (refreshView.equals(mScroll2)) {
            mEmptyLayout2.hindeEmptyLayout();
            // Same 20-per-page rule as the KTV list; no page has come back before the first answer.
            if (mGetCollectNewActivitiesDao.getdatas() != null && mGetCollectNewActivitiesDao.getdatas().size() % 20 != 0) {
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                mScroll2.onRefreshComplete();
            } else {
                mCurrentPage2++;
                requstNewactivityList();
            }
        }
    }

    @Override
    public void onDataChangeSuccess(BaseAdapter adapter) {
        // Runs after the activities adapter has changed data on its own; the list is reloaded from
        // page 1 so it matches the server.
        mlist2.clear();
        mAdaper2.notifyDataSetChanged();
        mCurrentPage2 = 1;
        requstNewactivityList();
    }

    /**
     * A failed adapter change leaves the activities list as it is.
     */
    @Override
    public void onDataChangeFail(BaseAdapter adapter) {

    }
}
