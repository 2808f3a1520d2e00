/*
 * Shows the organizations the current user has joined in a pull-to-refresh list, paged through
 * JoinedOrgDao. initDatas registers this activity as the DAO listener and requests page 1. Pulling
 * down reloads page 1, and pulling up asks for the next page. Restarting, or returning from the
 * group-creation screen with RESULT_OK, also reloads. The callbacks share cuurentpage and
 * mBaseData with those requests: page 1 replaces the rows, later pages append, and both callbacks
 * end the refresh indicator. Tapping a row opens OrganizationActivity for that organization.
 */
package com.sx.tom.playktv.org;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.chat.DicShopComment;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.NewGroupActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrganizationActivityList extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {
    private CommonTitle mCommonTitle;
    private ImageView mAddNewOrg;
    private  ListViewResize mList;
    /**
     * Page number of the latest request, starting at 1. It is incremented before a pull-up request
     * and rolled back by onDataFailed.
     */
    private int cuurentpage = 1 ;
    private AdapterOrganization mCAdapter;
    private RelativeLayout mRoot;
    private ProgressBar mProgress;
    private DicShopComment mDicShopComment;
    private TextView mReslut;
    /**
     * The list the adapter is built on; this activity edits it in place and then notifies the
     * adapter.
     */
    private ArrayList<ItemOrganization> mBaseData = new ArrayList<ItemOrganization>();
    private JoinedOrgDao mJoinedOrgDao;
    private PullToRefreshScrollView mScrollView;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_organization_list);
    }

    @Override
    public void findViews() {
        mCommonTitle  = (CommonTitle)findViewById(R.id.common_title);
        mAddNewOrg = (ImageView) findViewById(R.id.add_org);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);
        mList = (ListViewResize)findViewById(R.id.content_list);
        mRoot = (RelativeLayout)findViewById(R.id.list_root);
        mProgress = (ProgressBar)findViewById(R.id.progress);
        mReslut = (TextView)findViewById(R.id.reslut);
        mReslut.setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        mProgress.setVisibility(View.VISIBLE);
        // The listener is registered before the first request so that the result callbacks come to
        // this activity.
        mJoinedOrgDao = new JoinedOrgDao();
        mJoinedOrgDao.setResultListener(this);
        requestOrganizationList();

    }

    @Override
    public void clickEvents() {
        mCommonTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrganizationActivityList.this.finish();
            }
        });

        // position indexes mBaseData directly, the same list the adapter shows. The org_id is
        // passed on under the key orgid.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("orgid",mBaseData.get(position).org_id);
                ActivityUtil.gotoActivity(MyOrganizationActivityList.this,OrganizationActivity.class,map);
            }
        });

        mAddNewOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result; onActivityResult reloads from page 1 when it returns
                // RESULT_OK.
                startActivityForResult(new Intent(MyOrganizationActivityList.this, NewGroupActivity.class), 0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // the adapter only exists once a non-empty list has been loaded
            if (mBaseData != null) {
                mBaseData.clear();
            }
            if (mCAdapter != null) {
                mCAdapter.notifyDataSetChanged();
            }
            mProgress.setVisibility(View.VISIBLE);
            cuurentpage = 1;
            requestOrganizationList();
        }
    }

    private void updateUI() {
        mCAdapter.notifyDataSetChanged();
    }


    private void requestOrganizationList() {
        // The page is sent as a string, so cuurentpage 3 becomes "3". The member id is the stored
        // user token.
        mJoinedOrgDao.page = "" + cuurentpage;
        mJoinedOrgDao.mem_id = UserInfo.getInstance().token;
        mJoinedOrgDao.loadData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Reloads from page 1 each time the activity comes back to the front.
        cuurentpage = 1;
        requestOrganizationList();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
            // Only the list DAO's results change the rows, but the refresh indicator is completed
            // for any DAO.
            if (dao.equals(mJoinedOrgDao)){
                mProgress.setVisibility(View.GONE);
                mReslut.setVisibility(View.GONE);
                // Page 1 replaces the rows the list shows (the adapter's list); a later page is
                // appended to them.
                if (mBaseData == null) {
                    mBaseData = new ArrayList<>();
                }
                if (cuurentpage == 1) {
                    mBaseData.clear();
                }
                mBaseData.addAll(mJoinedOrgDao.getDatalist());
                if (mCAdapter != null) {
                    mCAdapter.notifyDataSetChanged();
                }
                // A non-empty result wraps mBaseData in a new adapter and sets it on the list each
                // time. An empty result keeps any existing adapter and shows the no-data message
                // instead.
                if (mBaseData.size() == 0) {
                    mReslut.setText("很抱歉，没有数据");
                    mReslut.setVisibility(View.VISIBLE);
                }else {
                    mCAdapter = new AdapterOrganization(MyOrganizationActivityList.this,mBaseData);
                    mList.setAdapter(mCAdapter);
                }
            }

        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // The DAO's error text is shown in the same view as the no-data message.
        if (dao.equals(mJoinedOrgDao)) {
            mProgress.setVisibility(View.GONE);
            mReslut.setText(""+dao.getErrorMessage());
            mReslut.setVisibility(View.VISIBLE);
            // the failed page is asked again on the next pull-up
            if (cuurentpage > 1) {
                cuurentpage--;
            }
        }
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clear the shared list first so the adapter empties at once. The adapter may still be
        // null if nothing has loaded yet.
        if (mBaseData != null) {
            mBaseData.clear();
        }
        if (mCAdapter != null) {
            mCAdapter.notifyDataSetChanged();
        }
        cuurentpage = 1;
        requestOrganizationList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // a page holds 20 items, so a partial page means the end was reached
        if (mBaseData.size() % 20 != 0) {
            Toast.makeText(MyOrganizationActivityList.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            // No request is made on this branch, so the indicator is ended here rather than by a
            // DAO callback.
            mScrollView.onRefreshComplete();
        }
        else {
            // For example, 40 rows gives remainder 0, so cuurentpage goes from 2 to 3 and page 3
            // is requested. 35 rows gives 15 and takes the toast branch instead.
            cuurentpage ++;
            requestOrganizationList();
        }
    }
}
