/*
 * Lists a user's orders under two tabs, all orders and unpaid orders, each with its own
 * pull-to-refresh view, list, adapter, OrdersDao, page counter and empty-state layout. Switching
 * tabs slides an indicator by half the screen width, and it loads a tab when that tab's list is
 * empty or the shared needrefreash flag is set. Pull-down reloads a tab from page 1, and pull-up
 * appends the next page. Replies are routed by comparing the reporting DAO, adapter or scroll view
 * with the fields. A long press removes an order locally and sends a delete request, and a tap
 * opens the order's detail screen.
 */
package com.sx.tom.playktv.my;

import android.content.Intent;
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
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.AdapterListener.BaseAdapterListener;
import com.sx.tom.playktv.util.EmptyLayout;
import com.sx.tom.playktv.util.ResizeUtil;
import com.sx.tom.playktv.view.ListViewResize;
import com.sx.tom.playktv.view.PopDelete;

import java.util.ArrayList;

public class MyOrdersActivity extends BaseActivity implements BaseDAOListener, BaseAdapterListener,
        PullToRefreshBase.OnRefreshListener2{
    private RelativeLayout mListRoot;
    private PullToRefreshScrollView mScroll1;
    private PullToRefreshScrollView mScroll2;
    private RelativeLayout mListRoot1;
    private CommonTitle mTitle;
    private FrameLayout mTab;
    private Animation animation;
    private TextView mIndic;
    private RelativeLayout mFrist;
    private RelativeLayout mSecond;
    private RelativeLayout mFristLayout;
    private RelativeLayout mSecondLayout;
    private ListViewResize mList1;
    private ListViewResize mList2;
    /**
     * Indicator x offsets in pixels: mstart_position is where the indicator now sits, and
     * mend_position is where the next animation ends.
     */
    private int mstart_position = 0;
    private int mend_position = 0;
    /**
     * Half the screen width, for example 540 on a 1080-pixel screen. It is set in initDatas before
     * setTabLayoutParams so that tabSwitch(1) can unbox it.
     */
    private Integer mIndicWidth;
    /**
     * The visible tab. It is -1 before the first switch, so the tabSwitch(0) called from
     * setTabLayoutParams always runs.
     */
    private int mCurrents = -1;
    private ArrayList<ItemOrders> mlist1 = new ArrayList<>();
    private ArrayList<ItemOrders> mlist2 = new ArrayList<>();
    private OrdersDao mDao1;
    private OrdersDao mDao2;
    private AdapterOrderList mAdapter1;
    private AdapterOrderList mAdaper2;
    /**
     * The popup from the latest long press; its click handler dismisses it through this field.
     */
    private PopDelete mPop;
    private DeleteOrderDao mDeleteOrderDao;
    /**
     * Process-wide singleton; onResume reads its isneed flag to reload the visible tab.
     */
    private AipayRefresh aipayRefresh = AipayRefresh.getInstance();
    /**
     * Last page asked for, per tab. It is incremented on pull-up, decremented on failure and reset
     * to 1 on every reload.
     */
    private int mCurrentPage1 = 1;
    private int mCurrentPage2 = 1;
    private EmptyLayout mEmptyLayout1;
    private EmptyLayout mEmptyLayout2;
    /**
     * Set after a delete or an adapter change. The next switch to either tab reloads that tab from
     * page 1 and clears the flag, so the flag reloads only one tab.
     */
    private boolean needrefreash =false;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void findViews() {
        mListRoot = (RelativeLayout) findViewById(R.id.list_root);
        ResizeUtil.ResizeListRoot(mListRoot,4,this);
        mListRoot1 = (RelativeLayout) findViewById(R.id.list_root1);
        ResizeUtil.ResizeListRoot(mListRoot1,4,this);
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
        mList1= (ListViewResize) findViewById(R.id.all_list);
        mList2 = (ListViewResize) findViewById(R.id.wait_list);
        // Both fields of the shared flag are reset when the screen opens, so a request left from
        // earlier does not trigger a reload on resume.
        aipayRefresh.isneed =false;
        aipayRefresh.from = "";
    }
    /**
     * Loads page mCurrentPage1 of all orders for the user's token; the reply arrives in
     * onDataLoaded or onDataFailed.
     */
    void requestFirstList(){
       mDao1.user_id = userinfo.token;
        mDao1.page = mCurrentPage1+"";
        mDao1.status = "all";
        mDao1.loadData();
    }
    /**
     * Works like requestFirstList but for unpaid orders, with its own DAO and page counter, so the
     * two tabs page independently.
     */
    void requestSecondList(){
        mDao2.user_id = userinfo.token;
        mDao2.page = mCurrentPage2+"";
        mDao2.status = "un_pay";
        mDao2.loadData();
    }

    @Override
    public void initDatas() {
        mIndicWidth = StructureInfo.getInstance().sc_width / 2;
        // Each tab has its own DAO instance, which is how the result callbacks tell the replies
        // apart.
        mDao1 = new OrdersDao();
        mDao1.setResultListener(this);
        mDao2 = new OrdersDao();
        mDao2.setResultListener(this);
        mDeleteOrderDao = new DeleteOrderDao();
        mDeleteOrderDao.setResultListener(this);
        mAdapter1 = new AdapterOrderList(MyOrdersActivity.this,mlist1);
        mList1.setAdapter(mAdapter1);
        // The activity receives the adapters' change callbacks in onDataChangeSuccess and
        // onDataChangeFail.
        mAdapter1.mListener = this;
        mAdaper2 = new AdapterOrderList(MyOrdersActivity.this,mlist2);
        mList2.setAdapter(mAdaper2);
        mAdaper2.mListener = this;
        mEmptyLayout1 = new EmptyLayout(this,mList1);
        mEmptyLayout1.setShowErrorButton(true);
        // Retries from page 1, as the list is cleared.
        mEmptyLayout1.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlist1.clear();
                mCurrentPage1 = 1;
                requestFirstList();
                mAdapter1.notifyDataSetChanged();
            }
        });
        mEmptyLayout2 = new EmptyLayout(this,mList2);
        mEmptyLayout2.setShowErrorButton(true);
        // The same retry for the unpaid tab; its error state is shown only when its list is empty
        // after a failure.
        mEmptyLayout2.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlist2.clear();
                mCurrentPage2 = 1;
               requestSecondList();
                mAdaper2.notifyDataSetChanged();
            }
        });
        // Must come last, because it calls tabSwitch(0), which uses the DAOs, adapters and empty
        // layouts created above.
        setTabLayoutParams();

    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrdersActivity.this.finish();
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
                Intent intent = new Intent();
                // The detail screen gets the order number as "orderid" and the whole item under
                // "item"; putSerializable requires the item to be Serializable.
                intent.putExtra("orderid", mlist1.get(position).order_no);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", mlist1.get(position));
                intent.putExtras(bundle);
                intent.setClass(MyOrdersActivity.this, OrderDetailActivity.class);
                MyOrdersActivity.this.startActivity(intent);
                MyOrdersActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("orderid", mlist2.get(position).order_no);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", mlist2.get(position));
                intent.putExtras(bundle);
                intent.setClass(MyOrdersActivity.this, OrderDetailActivity.class);
                MyOrdersActivity.this.startActivity(intent);
                MyOrdersActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // position is final so the popup's click handler can use it. The row is removed locally
        // right away. A failed delete only shows a toast, and the row is not put back.
        mList2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                mPop = new PopDelete(MyOrdersActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        needrefreash = true;
                        deleteOrder(mlist2.get(position).id);

                        mlist2.remove(position);
                        mAdaper2.notifyDataSetChanged();
                        // When the last row is removed, the empty state is shown at once without
                        // asking the server again.
                        if(mlist2.size() == 0){
                            mEmptyLayout2.showEmpty();
                        }
                    }
                });
                mPop.showAsLocation(view);
                // Returning true consumes the long press, so the tap handler does not also open
                // the detail screen.
                return true;
            }
        });
        // The same delete flow as the unpaid tab, applied to the all-orders list.
        mList1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                mPop = new PopDelete(MyOrdersActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        needrefreash = true;
                        deleteOrder(mlist1.get(position).id);
                        mlist1.remove(position);
                        mAdapter1.notifyDataSetChanged();
                        if(mlist1.size() == 0){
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
     * Sends the delete for one order id with the user's token. onDataLoaded has no branch for this
     * DAO, and a failure shows a toast.
     */
    private void deleteOrder(String orderid){
        mDeleteOrderDao.order_id = orderid;
        mDeleteOrderDao.user_id = userinfo.token;
        mDeleteOrderDao.loadData();
    }

    public void tabSwitch(int index) {
        // Tapping the tab already in view does nothing.
        if (mCurrents != index) {
            switch (index) {
                case 0:
                    mCurrents = 0;
                    mend_position = 0;
                    // Example: with a half width of 540, going to tab 1 animates from 0 to 540 and
                    // stores 540 as the new start; going back animates from 540 to 0.
                    startIndicatorAnimation(mstart_position, mend_position);
                    mstart_position = mend_position;
                    foucusAdvisory(true);
                        mFristLayout.setVisibility(View.VISIBLE);
                        mSecondLayout.setVisibility(View.GONE);
                    // A tab is fetched on first show or after needrefreash; otherwise the rows
                    // loaded earlier are shown as they are.
                    if(mlist1.size() == 0||needrefreash){
                        needrefreash = false;
                        mlist1.clear();
                        mAdapter1.notifyDataSetChanged();
                        mCurrentPage1 = 1;
                        // Shows the loading state in the empty layout while page 1 is fetched.
                        mEmptyLayout1.showLoading();
                        requestFirstList();
                    }
                    break;
                case 1:
                    mCurrents = 1;
                    mend_position = mIndicWidth;
                    startIndicatorAnimation(mstart_position, mend_position);
                    mstart_position = mend_position;
                    foucusAdvisory(false);
                    // Only one tab's layout is visible; the other is GONE, so it takes no space.
                    mFristLayout.setVisibility(View.GONE);
                    mSecondLayout.setVisibility(View.VISIBLE);
                    if(mlist2.size() == 0||needrefreash){
                        needrefreash = false;
                        mlist2.clear();
                        mAdaper2.notifyDataSetChanged();
                        mCurrentPage2 = 1;
                        mEmptyLayout2.showLoading();
                        requestSecondList();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void startIndicatorAnimation(int startPositon, int endPosition) {
        animation = new TranslateAnimation(startPositon, endPosition, 0, 0);
        animation.setDuration(400);
        // setFillAfter keeps the indicator at the end position after the 400 ms slide, since the
        // view itself is not moved.
        animation.setFillAfter(true);

        mIndic.startAnimation(animation);
    }

    public void setTabLayoutParams() {
        ViewGroup.LayoutParams indics = mIndic.getLayoutParams();
        // The indicator is set to half the screen, the width of one tab, before the first tab is
        // opened.
        indics.width = StructureInfo.getInstance().sc_width / 2;
        tabSwitch(0);
    }


    private void foucusAdvisory(boolean focus) {

    }




    @Override
    public void onDataLoaded(BaseDAO dao) {
        if(dao.equals(mDao1)){
            // An empty page marks the end. On an empty list it shows the empty state, otherwise a
            // no-more-data toast, and the page counter keeps its value.
            if(mDao1.getOrderList().size() == 0 ){
                if(mlist1.size() == 0){
                    mAdapter1.notifyDataSetChanged();
                    mEmptyLayout1.showEmpty();
                }else{
                    Toast.makeText(MyOrdersActivity.this,getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
                }

            }else{
                // Rows are appended, so every reload path clears mlist1 first.
                for(ItemOrders item:mDao1.getOrderList()){
                    mlist1.add(item);
                }
                mAdapter1.notifyDataSetChanged();
            }

            // Ends this tab's pull animation for every reply.
            mScroll1.onRefreshComplete();
        }else if(dao.equals(mDao2)){
            if(mDao2.getOrderList().size() == 0 ){
                if(mlist2.size() == 0){
                    mAdaper2.notifyDataSetChanged();
                    mEmptyLayout2.showEmpty();
                }else{
                    Toast.makeText(MyOrdersActivity.this,getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
                }

            }else{
                for(ItemOrders item:mDao2.getOrderList()){
                    mlist2.add(item);
                }
                mAdaper2.notifyDataSetChanged();
            }

            mScroll2.onRefreshComplete();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if(dao.equals(mDao1)){
            Toast.makeText(MyOrdersActivity.this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
            // The error state with its retry button replaces only an empty list; when rows are
            // present, only the toast shows.
            if(mlist1.size()==0){
                mEmptyLayout1.showError();
            }
            // The page that failed is asked for again by the next pull-up.
            mCurrentPage1--;
            mScroll1.onRefreshComplete();
        }else if(dao.equals(mDao2)){
            Toast.makeText(MyOrdersActivity.this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
            if(mlist2.size()==0){
                mEmptyLayout2.showError();
            }
            // Example: a failed page 1 leaves the counter at 0, so the next pull-up asks for page
            // 1 again; the retry button and pull-down set it to 1 directly.
            mCurrentPage2--;
            mScroll2.onRefreshComplete();
        }else if(dao.equals(mDeleteOrderDao)){
            Toast.makeText(MyOrdersActivity.this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called when an adapter reports a successful change. The tab's list is cleared and reloaded
     * from page 1.
     */
    @Override
    public void onDataChangeSuccess(BaseAdapter adapter) {
        if(adapter.equals(mAdapter1)){
            // In practice the flag affects only the other tab, since switching to the visible tab
            // does nothing.
            needrefreash = true;
            mlist1.clear();
            mAdapter1.notifyDataSetChanged();
            mCurrentPage1 = 1;
            requestFirstList();
        }else if(adapter.equals(mAdaper2)){
            mlist2.clear();
            needrefreash = true;
            mAdaper2.notifyDataSetChanged();
            mCurrentPage2 = 1;
            requestSecondList();
        }


    }

    @Override
    public void onDataChangeFail(BaseAdapter adapter) {
        if(adapter.equals(mAdapter1)){

        }else if(adapter.equals(mAdaper2)){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isneed is not set anywhere in this class. It is reset here, so one resume reloads the
        // visible tab.
        if(aipayRefresh.isneed){
            aipayRefresh.isneed = false;
            // Reloads only the tab in view; any value other than 0 means the unpaid tab.
            if(mCurrents ==0){

                mlist1.clear();
                mAdapter1.notifyDataSetChanged();
                mCurrentPage1 = 1;
                requestFirstList();
            }else{
                mlist2.clear();
                mAdaper2.notifyDataSetChanged();
                mCurrentPage2 = 1;
                requestSecondList();
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Routed by which scroll view was pulled. The empty layout is hidden so the list shows
        // while page 1 reloads.
        if(refreshView.equals(mScroll1)){
            mEmptyLayout1.hindeEmptyLayout();
            mlist1.clear();
            mAdapter1.notifyDataSetChanged();
            mCurrentPage1 = 1;
            requestFirstList();
        }else if(refreshView.equals(mScroll2)){
            mEmptyLayout2.hindeEmptyLayout();
            mCurrentPage2 = 1;
            mlist2.clear();
            mAdaper2.notifyDataSetChanged();
            requestSecondList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no end check here: the next page is always asked for, and only an empty reply
        // brings the no-more-data toast.
        if(refreshView.equals(mScroll1)){
            mEmptyLayout1.hindeEmptyLayout();
           mCurrentPage1++;
            requestFirstList();
        }else if(refreshView.equals(mScroll2)){
            mEmptyLayout2.hindeEmptyLayout();
            mCurrentPage2++;
            requestSecondList();
        }
    }
}
