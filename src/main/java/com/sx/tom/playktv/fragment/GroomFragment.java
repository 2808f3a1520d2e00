/*
 * Shows a set of featured users for the current user, fetched through RandomMemberDao with the
 * user's token and a limit of 20. Requests come from onActivityCreated and again from every
 * onResume. They also come from pull down, and from pull up when the row count is a multiple of
 * 20. Each reply replaces mBaseData and binds a new AdapterGroom, and tapping a row opens
 * UserInfoActivity with that user's mem_id as "friendid".
 */
package com.sx.tom.playktv.fragment;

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
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 陌友--精选
 */
public class GroomFragment extends LazyFragment implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {
    private View mRoot;
    private RandomMemberDao mRandomMemberDao;
    private ListViewResize mList;
    private ProgressBar mProgress;
    private AdapterGroom mAdapter;
    /**
     * Rows the click handler indexes into; each AdapterGroom is built over this same list.
     */
    private ArrayList<ItemRandom> mBaseData = new ArrayList<ItemRandom>();
    private TextView mResult;
    private PullToRefreshScrollView mScrollView;
    private int mCurrentPage = 1;
    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_groom_scrolllist, container, false);
        isPrepared = true;
        return mRoot;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.scrollView);
        mScrollView.setOnRefreshListener(this);
        // These three views are looked up in the activity's view tree rather than in mRoot, so
        // they are found only if the activity already holds those ids.
        mList = (ListViewResize) getActivity().findViewById(R.id.groom_listview);
        mProgress = (ProgressBar) getActivity().findViewById(R.id.groom_progress);
        mResult = (TextView) getActivity().findViewById(R.id.groom_reslut);
        mRandomMemberDao = new RandomMemberDao();
        mRandomMemberDao.setResultListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("friendid", mBaseData.get(position).mem_id);
                ActivityUtil.gotoActivity(getActivity(), UserInfoActivity.class, map);
            }

        });
        requestDatas();
    }

    private void requestDatas() {
        mProgress.setVisibility(View.VISIBLE);
        mRandomMemberDao.mem_id = "" + UserInfo.getInstance().token;
        // Sends a limit of 20, the same count onPullUpToRefresh treats as a full page.
        mRandomMemberDao.mem_limit = "20";
        mRandomMemberDao.loadData();

    }

    @Override
    public void onResume() {
        // Runs on every resume before super.onResume, so returning to this screen fetches a fresh
        // set; the first resume follows the request already made in onActivityCreated.
        requestDatas();
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {

        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mRandomMemberDao)) {
            // Each response replaces the rows the list shows (the adapter's list). mCurrentPage is
            // never sent, so every request asks for the same kind of set.
            mBaseData.clear();
            mBaseData.addAll(mRandomMemberDao.getDatalist());
            // mAdapter stays null until a non-empty reply arrives, hence the check; after that the
            // old adapter is refreshed and then replaced by a new one over the same list.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // An empty reply keeps the previous adapter, now bound to the cleared list, and shows
            // the empty text instead.
            if (mBaseData.size() == 0) {
                mResult.setText("很抱歉，没有数据");
                mResult.setVisibility(View.VISIBLE);
            } else {
                mAdapter = new AdapterGroom(getActivity(), mBaseData);
                mList.setAdapter(mAdapter);
            }
        }

        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {

        mResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (dao.equals(mRandomMemberDao)) {
            mResult.setText("" + dao.getErrorMessage());
            mResult.setVisibility(View.VISIBLE);
        }

        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mCurrentPage = 1;
        mBaseData.clear();
        // 没有数据时尚未创建适配器
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        requestDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {


        // 20 rows (20 % 20 = 0) counts as full and sends another request, while 13 rows ends with
        // a toast and no request.
        if (mBaseData.size() % 20 != 0) {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            mScrollView.onRefreshComplete();

        } else {
            mCurrentPage++;
            requestDatas();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only for a built, visible fragment with no rows; onActivityCreated and onResume
        // request without these checks.
        if (!isPrepared || !isVisible || mBaseData == null || mBaseData.size() != 0) {
            return;
        }
        requestDatas();
    }
}
