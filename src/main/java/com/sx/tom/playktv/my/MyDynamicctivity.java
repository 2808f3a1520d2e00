/*
 * Shows a pull-to-refresh list of items fetched page by page through MyNewsDao, keyed by the
 * user's token. Pull-down clears the list and asks for page 1. Pull-up asks for the next page only
 * while the list length is a multiple of 20. Replies from the DAO are appended to the shared
 * datalist that the adapter displays, and both success and failure end the refresh animation.
 */
package com.sx.tom.playktv.my;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.fragment.ItemDymamic;
import com.sx.tom.playktv.fragment.MyNewsDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.ArrayList;

public class MyDynamicctivity extends BaseActivity implements BaseDAOListener,PullToRefreshBase.OnRefreshListener2{
    private CommonTitle mTitle;
    private ListView mList;
    private PullToRefreshScrollView mScrollview;
    /**
     * The single list instance shared with the adapter, so it is changed in place and the adapter
     * notified; it is never replaced.
     */
    private ArrayList<ItemDymamic> datalist = new ArrayList<ItemDymamic>();
    private ProgressBar mProgress;
    private TextView mReslut;
    /**
     * Page last asked for, starting at 1; requestDatas sends it as text.
     */
    private int currentpage = 1;
    private MyNewsDao mMyNewsDao;
    private AdapterDynamic mAdapter;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_dynamic);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mScrollview = (PullToRefreshScrollView) findViewById(R.id.scrollView);

        mScrollview.setOnRefreshListener(this);

        mList = (ListView) findViewById(R.id.content_list);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mReslut = (TextView) findViewById(R.id.reslut);
    }

    @Override
    public void initDatas() {
        mMyNewsDao = new MyNewsDao();
        mMyNewsDao.setResultListener(this);
        requestDatas();
        mAdapter = new AdapterDynamic(MyDynamicctivity.this,datalist);
        // mList comes from findViews, which must have run before this.
        mList.setAdapter(mAdapter);
    }

    /**
     * Copies the token and the current page into the DAO fields before loading, so each request
     * uses the counter's value at that moment.
     */
    private void requestDatas(){
        mMyNewsDao.mem_id = userinfo.token;
        mMyNewsDao.page = currentpage+"";
        mMyNewsDao.loadData();
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDynamicctivity.this.finish();
            }
        });
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
       // Rows are appended rather than replaced, so a reload must clear datalist first, as
       // pull-down does.
       if(dao.equals(mMyNewsDao)){
           for(ItemDymamic item:mMyNewsDao.getDatalist()){
               datalist.add(item);
           }
           mAdapter.notifyDataSetChanged();
       }
        mScrollview.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
     if(dao.equals(mMyNewsDao)){
         Toast.makeText(MyDynamicctivity.this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
         // The page that failed (page 1 too) is asked for again by the next pull-up.
         currentpage--;
     }
        mScrollview.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
       // Clearing and notifying before the request makes the old rows vanish at once, and the
       // reply then starts a fresh list.
       datalist.clear();
        currentpage = 1;
        mAdapter.notifyDataSetChanged();
        requestDatas();
    }

    /**
     * Example: with 40 rows, 40 % 20 is 0, so page 3 is asked for; with 45 rows the toast says
     * there is no more data and the refresh ends at once.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
       // a page holds 20 items; an incomplete last page means nothing more to load
       if(datalist.size()%20!=0){
           Toast.makeText(MyDynamicctivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
           mScrollview.onRefreshComplete();
       }else{
           // Reached when the list length is a multiple of 20, which includes an empty list. In
           // that case the page after the last one loaded is asked for.
           currentpage++;
           requestDatas();
       }
    }
}
