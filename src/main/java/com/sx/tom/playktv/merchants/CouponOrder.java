/*
 * Lists a member's coupons in one of two modes chosen by the pud intent extra. With pud 1 the list
 * arrives ready-made in the listcoup extra, nothing is loaded, and tapping a coupon confirms it in
 * a dialog and returns it to the caller with result code 20. Otherwise MyCouponsDao loads the list
 * page by page with this activity as its result listener; pull-down reloads page 1 and pull-up
 * asks for the next page. Both result callbacks hide the progress bar and end the scroll view's
 * refresh.
 */
package com.sx.tom.playktv.merchants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.MyCouponsDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.view.ListViewResize;

import java.util.ArrayList;
import java.util.List;

public class CouponOrder extends BaseActivity implements BaseDAOListener, PullToRefreshBase.OnRefreshListener2 {
    private CommonTitle mTitle;
    private ListViewResize list_coupon;
    private PullToRefreshScrollView scrollView;
    private CouponAdapter mCouponAdapter;
    private List<Coupon> couponList;
    private MyCouponsDao myCouponsDao;
    private TextView act_reslut;
    private ProgressBar act_progress;
    /**
     * Page number sent with the next request; pull-down resets it to 1 and pull-up raises it by
     * one.
     */
    private int page = 1;
    /**
     * Mode flag read once from the pud extra; 1 means a list was passed in, and any other value,
     * including 0 when the extra is absent, means loading from the server.
     */
    private int  pud;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_coupon);

    }

    @Override
    public void findViews() {

        list_coupon = (ListViewResize) findViewById(R.id.list_coupon);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        mTitle=(CommonTitle) findViewById(R.id.common_title);
        act_reslut = (TextView) findViewById(R.id.act_reslut);
        act_progress = (ProgressBar) findViewById(R.id.act_progress);
        pud = getIntent().getIntExtra("pud",0);
        // In passed-in mode no request is made, so the progress bar is hidden at once and
        // pull-to-refresh gets no listener.
        if(pud ==1){
            act_progress.setVisibility(View.GONE);
            couponList = (ArrayList<Coupon>)getIntent().getExtras().get("listcoup");
            // A missing listcoup extra leaves couponList null and shows the empty message; an
            // empty list that was passed in is shown as an empty list without the message.
            if(couponList == null){
                act_reslut.setText("你没有可以用的抵扣券!");
                act_reslut.setVisibility(View.VISIBLE);
            }else {
                mCouponAdapter = new CouponAdapter(this,couponList);
                list_coupon.setAdapter(mCouponAdapter);
            }
        }else {
            scrollView.setOnRefreshListener(this);
        }
    }

    @Override
    public void initDatas() {
        // Only loading mode creates the DAO; in passed-in mode myCouponsDao stays null, so the
        // equals checks in the callbacks are false for any dao.
        if(pud != 1){
            myCouponsDao = new MyCouponsDao();
            myCouponsDao.setResultListener(this);
            myCoupons();
        }

    }

    /**
     * Shows the progress bar, hides any earlier message, and sends the member token as mem_id with
     * the current page; the reply arrives in onDataLoaded or onDataFailed.
     */
    public void myCoupons(){
        act_progress.setVisibility(View.VISIBLE);
        act_reslut.setVisibility(View.GONE);
        myCouponsDao.mem_id= UserInfo.getInstance().token;
        myCouponsDao.page = ""+page;
        myCouponsDao.loadData();
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps do nothing in loading mode; only a passed-in list can be chosen from.
                if(pud ==1){
                    // The cast binds to money before the division, so the amount shown uses
                    // integer division: money 1050 gives 1050 / 100 = 10, and 950 gives 9.
                    AlertDialog.Builder builder  = new AlertDialog.Builder(CouponOrder.this)
                            .setTitle("提示")
                            .setMessage("您已选择一张"+(int) couponList.get(position).money/100+"元代金卷")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    // The caller receives the coupon id as a String under coup and
                                    // the unscaled money as a double under money, with result code
                                    // 20.
                                    intent.putExtra("coup",couponList.get(position).coupon_id+"");
                                    intent.putExtra("money",couponList.get(position).money);
                                    setResult(20,intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        });
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {

        act_progress.setVisibility(View.GONE);
        act_reslut.setVisibility(View.GONE);

        // The list is replaced by whatever getCouponList returns and a new adapter is set, so the
        // rows shown are exactly that list; the empty message appears only when it has no items.
        if(dao.equals(myCouponsDao)){
            couponList = myCouponsDao.getCouponList();
            mCouponAdapter = new CouponAdapter(this,couponList);
            list_coupon.setAdapter(mCouponAdapter);
            if(couponList.size() == 0){
                act_reslut.setText("你没有可以用的抵扣券!");
                act_reslut.setVisibility(View.VISIBLE);
            }
        }
        scrollView.onRefreshComplete();
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        act_progress.setVisibility(View.GONE);
        act_reslut.setVisibility(View.GONE);
        if(dao.equals(myCouponsDao)){
            // The error is shown twice, as a short toast and as lasting text; concatenating with
            // an empty string turns a null message into the word null.
            Toast.makeText(CouponOrder.this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
            act_reslut.setText(""+dao.getErrorMessage());
            act_reslut.setVisibility(View.VISIBLE);
        }
        scrollView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // the list is still unset when the first load failed or has not finished
        if(couponList != null){
            couponList.clear();
        }
        page=1;
        myCoupons();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pages hold 20 items, so a count that is not a multiple of 20 means the last page has
        // arrived. For example, 37 stops paging and 40 requests the next page. An empty list
        // counts as a multiple of 20 and still requests the next page. With no list yet (the
        // first load failed or has not finished) there is nothing to page on.
        if (couponList == null || couponList.size()%20 !=0){
            Toast.makeText(CouponOrder.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
            scrollView.onRefreshComplete();
        }else {
            page += 1;
            myCoupons();
        }
    }
}
