/*
 * Shows a paged list of organizations inside a pull-to-refresh scroll view and opens
 * OrganizationActivity for a tapped row. The adapter and the DAO callbacks share mBaseData.
 * mCurrentPage says which page the next reply belongs to: pull-down, onResume and the first lazy
 * load start at page 1, and pull-up moves to the next page. Every reply, whether it succeeds or
 * fails, ends the refresh indicator.
 */
package com.sx.tom.playktv.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.fragment.LazyFragment;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganizationFragment extends LazyFragment implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {

    private View mRoot;
    private AdapterOrganization mAdapter;
    private ArrayList<ItemOrganization> mBaseData = new ArrayList<ItemOrganization>();
    private ListViewResize mList;
    private OrganizationsDao mOrganizationDao;
    private ProgressBar mProgress;
    private TextView mResult;
    /**
     * Page of the request in flight, starting at 1. requestDatas sends it to the DAO as text.
     */
    private int mCurrentPage = 1;
    private PullToRefreshScrollView mScrollView;
    /**
     * Set once the view is inflated; lazyLoad does nothing before that.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_meet_scrolllist, container, false);
        isPrepared=true;
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.scrollView);

        mScrollView.setOnRefreshListener(this);

        mList = (ListViewResize) mRoot.findViewById(R.id.act_listview);
        mProgress = (ProgressBar) mRoot.findViewById(R.id.act_progress);
        mResult = (TextView) mRoot.findViewById(R.id.act_reslut);


        mOrganizationDao = new OrganizationsDao();
        mOrganizationDao.setResultListener(this);

        mAdapter = new AdapterOrganization(getActivity(), mBaseData);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The row's org_id is passed under orgid, the extra OrganizationActivity reads for
                // each of its requests.
                map.put("orgid", mBaseData.get(position).org_id);
                ActivityUtil.gotoActivity(getActivity(), OrganizationActivity.class, map);
            }
        });
        // Fetches page 1 only when the fragment is visible and the list is still empty.
        lazyLoad();
    }

    private void requestDatas() {
        mProgress.setVisibility(View.VISIBLE);
        mOrganizationDao.page = "" + mCurrentPage;
        mOrganizationDao.loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mOrganizationDao)) {
            // Page 1 replaces the list (lazyLoad and onResume may both ask for it); a later page is
            // appended.
            if (mCurrentPage == 1) {
                mBaseData.clear();
            }
            for (ItemOrganization item : mOrganizationDao.getDatalist()) {
                mBaseData.add(item);
            }
            // When the merged list is empty, a no-data message is shown in place of the list.
            if (mBaseData.size() == 0) {
                mResult.setText("很抱歉，没有数据");
                mResult.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        // Each resume restarts at page 1 with an emptied list, so the list is fetched again
        // whenever the fragment comes back.
        mProgress.setVisibility(View.VISIBLE);
        mCurrentPage = 1;
        mBaseData.clear();
        mAdapter.notifyDataSetChanged();
        requestDatas();
        super.onResume();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mOrganizationDao)) {
            mResult.setText("" + dao.getErrorMessage());
            mResult.setVisibility(View.VISIBLE);
            // the failed page is asked again on the next pull-up
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
        }
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mCurrentPage = 1;
        mBaseData.clear();
        mAdapter.notifyDataSetChanged();
        requestDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pages are taken to hold 20 rows, so a total that isn't a multiple of 20 means the last
        // page was short and no request is sent. For example, 40 rows asks for page 3, while 37
        // rows shows a no-more-data toast.
        if(mBaseData.size()%20!=0){
            Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
            mScrollView.onRefreshComplete();
        }else{
            mCurrentPage++;
            requestDatas();
        }
    }
    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment, and both it and isPrepared must hold before anything
        // is requested.
        if (!isPrepared || !isVisible||mBaseData==null) {
            return;
        }
        if(mBaseData!=null&&mBaseData.size()==0){
            requestDatas();
        }

    }
}
