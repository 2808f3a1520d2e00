/*
 * Shows one KTV merchant's detail page: the venue's name, picture, address and phone, a grid of
 * days from TimeUtil, the room types on the chosen day and the packages on sale. The ItemMerchants
 * passed in the intent fills the header at once, and five DAOs, each with this activity as
 * listener, fetch the rest. onDataLoaded and onDataFailed work out which request finished by
 * comparing the dao against each DAO field. The chosen day is kept in the static datestr, which
 * the room query, the room popup and the order screen all read. Tapping a room opens a booking
 * popup, tapping a package opens OrderActivity, and the collect icon toggles the favourite through
 * the set or cancel DAO.
 */
package com.sx.tom.playktv.merchants;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.baidumap.MapActivity;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.chat.QueryShopCommentActivity;
import com.sx.tom.playktv.fragment.AdapterTime;
import com.sx.tom.playktv.fragment.ItemDayTime;
import com.sx.tom.playktv.my.CancelCollectKTVDao;
import com.sx.tom.playktv.my.SetCollectKTVDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.DoubleIconTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ShareUtil;
import com.sx.tom.playktv.util.TimeUtil;
import com.sx.tom.playktv.view.GridViewResize;
import com.sx.tom.playktv.view.ListViewResize;
import com.sx.tom.playktv.view.PopRoomDetail;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 商家的详情（点击listview item）
 */
public class ShopDetailActivity extends BaseActivity implements BaseDAOListener{
    private DoubleIconTitle mTitle;
    private ImageView mIcon;
    private TextView mKTVName;
    private ImageView mCollect;
    private View mComment;
    private FrameLayout mCall;
    private TextView mCalltv;
    private RelativeLayout mAdress;
    private TextView mTvAdr;
    private GridViewResize mGrid;
    private ListViewResize mList;
    private ListViewResize mPList;

    /**
     * All five DAOs are created in initDatas. The response handlers tell them apart only by which
     * field they are, so each field must keep the same instance for the life of the activity.
     */
    private DetailShopDao mDetailShopDao;
    private GoodsDao mGoodsDao;
    private QueryRoomTypeDao mQueryRoomTypeDao;
    private SetCollectKTVDao mSetCollectKTVDao;
    private CancelCollectKTVDao mCancelCollectKTVDao;

    /**
     * Stays null until the detail request succeeds; updateCollectState reads it, so it may only
     * run after that response.
     */
    private DicMerchants mDic;
    private DicRoomData mDicRoom;
    /**
     * Shared with mAdapter by reference. It is cleared and refilled in place so the adapter keeps
     * seeing the same list; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ItemRooms> mBaseData = new ArrayList<ItemRooms>();
    private AdapterRoomType mAdapter;

    private String shopid = "";
    private PopRoomDetail mPopRoomDetail;
    private String lng;
    private String lat;
    /**
     * The list item from the intent. Its phone is overwritten when the detail response arrives, so
     * the call dialog uses the newer number.
     */
    private ItemMerchants mItem;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private TextView mResult1;
    private TextView mResult2;
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private ShareUtil mShareUtil;
    private ArrayList<ItemDayTime> weeks;
    /**
     * Static, so one value is shared by every instance and outlives the activity. initDatas resets
     * it to the first day on each start, and a grid tap or date pick replaces it.
     */
    public static String datestr="";
    private AdapterTime mAdapterTime;
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * Like mBaseData, it is shared with mPAdapter and changed in place. It is only appended to,
     * never cleared.
     */
    private ArrayList<ItemPackage> mPBaseData = new ArrayList<ItemPackage>();
    final int PACKAGE_ACTIVITY_ID = 100;
    private AdapterGetPackageNew1 mPAdapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.fragment_shop_detail);
    }

    @Override
    public void findViews() {
        mTitle = (DoubleIconTitle) findViewById(R.id.title);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mKTVName = (TextView) findViewById(R.id.item_name);
        mCollect = (ImageView) findViewById(R.id.collect);
        mComment = findViewById(R.id.comment);
        mCall = (FrameLayout) findViewById(R.id.call_layout);
        mCalltv = (TextView) findViewById(R.id.call_number);
        mAdress = (RelativeLayout) findViewById(R.id.item1_layout);
        mTvAdr = (TextView) findViewById(R.id.item1_name);
        mGrid = (GridViewResize) findViewById(R.id.gridview);
        mList = (ListViewResize) findViewById(R.id.listview1);
        mPList = (ListViewResize) findViewById(R.id.listview2);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progress_list1);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progress_list2);
        mResult1 = (TextView) findViewById(R.id.reslut_list1);
        mResult2 = (TextView) findViewById(R.id.reslut_list2);
        mShareUtil.initSDK(this);
    }

    /**
     * Sends the token as user_id, while setCollection sends the same token as member_id.
     */
    private void canceCollect() {
        mCancelCollectKTVDao.user_id = userinfo.token;
        mCancelCollectKTVDao.shop_id = shopid + "";
        mCancelCollectKTVDao.loadData();
    }

    @Override
    public void initDatas() {
        // Throws if the intent has no extras or the "item" extra is missing. findViews must
        // already have run, because mList, mPList and mGrid are used below.
        mItem = (ItemMerchants) getIntent().getExtras().get("item");
        shopid = mItem.id;
        lat = mItem.latitude;
        lng =mItem.longitude;

        // The grid adapter gets this same list, so grid position n always matches weeks.get(n).
        weeks = TimeUtil.getAWeekTimes();
        datestr = weeks.get(0).timestamp;

        mDetailShopDao = new DetailShopDao();
        mDetailShopDao.setResultListener(this);

        mGoodsDao = new GoodsDao();
        mGoodsDao.setResultListener(this);

        mQueryRoomTypeDao = new QueryRoomTypeDao();
        mQueryRoomTypeDao.setResultListener(this);

        mSetCollectKTVDao = new SetCollectKTVDao();
        mSetCollectKTVDao.setResultListener(this);

        mCancelCollectKTVDao = new CancelCollectKTVDao();
        mCancelCollectKTVDao.setResultListener(this);

        mPopRoomDetail = new PopRoomDetail(this);

        mAdapter = new AdapterRoomType(this, mBaseData);
        mList.setAdapter(mAdapter);

        mPAdapter = new AdapterGetPackageNew1(this, mPBaseData, mItem);
        mPList.setAdapter(mPAdapter);

        mAdapterTime = new AdapterTime(this, weeks);
        mGrid.setAdapter(mAdapterTime);
        // Fires the detail request, then fills the header from the list item right away, without
        // waiting for the detail data.
        getDetailDatas();

        updateUI();

        getRoomsDatas();
        getGoods();

    }

    @Override
    public void clickEvents() {
        mTitle.setOnLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setOnRightEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareUtil.setShareString(mController, "", ShopDetailActivity.this);
            }
        });
        // Only room types with has_stock open the popup; tapping a room without stock does
        // nothing.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(mBaseData.get(position).has_stock){
                    mPopRoomDetail.setPopDatas(mBaseData.get(position), datestr, shopid, "", mKTVName.getText().toString(), mTvAdr.getText().toString());
                    mPopRoomDetail.setDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                    mPopRoomDetail.showCenter(view);
                    // Dims the window behind the popup. The dismiss listener set above brings the
                    // alpha back to 1 when the popup closes.
                    backgroundAlpha(0.5f);
                }
            }
        });

        mAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lng and lat come from the intent item. If either one is empty, a toast shows
                // instead of the map.
                if(!lng.equals("")&& !lat.equals("")){
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("longtitude", lng);
                    map.put("latitude", lat);
                    map.put("name", mItem.name);
                    map.put("address", mItem.address);
                    ActivityUtil.gotoActivity(ShopDetailActivity.this, MapActivity.class,map);
                }else{

                    Toast.makeText(ShopDetailActivity.this, "经纬度不合法", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means the user is not logged in, so the login screen opens
                // instead of a collect request.
                if(userinfo.token.equals("")){
                    ActivityLogin.gotoLoginActivity(ShopDetailActivity.this);
                }else{
                    // Turned off until onDataLoaded or onDataFailed for the collect DAO turns it
                    // back on, so repeated taps cannot send duplicate requests. A selected icon
                    // means the venue is already collected, so a tap cancels it.
                    mCollect.setClickable(false);
                    if (mCollect.isSelected()) {
                        canceCollect();
                    } else {
                        setCollection();
                    }
                }
            }
        });
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("shopid", shopid);
                ActivityUtil.gotoActivity(ShopDetailActivity.this,
                        QueryShopCommentActivity.class, map);
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ShopDetailActivity.this)
                        .setIcon(R.drawable.icon_dianhua)
                        .setTitle(R.string.dial)
                        .setMessage(getResources().getString(R.string.dial_title)+mItem.phone)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL places the call directly, without the dialer, and
                                // needs the CALL_PHONE permission. It dials the loaded detail's phone
                                // (copied into mItem), else the list item's.
                                Intent phoneIntent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:"+mItem.phone));
                                //启动
                                startActivity(phoneIntent);
                            }
                        })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
            }
        });
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The old rooms are cleared before the new request so rooms from the previous day
                // are not shown under the new one. Only rooms are fetched again; the package list
                // keeps what was loaded for the first day.
                mAdapterTime.setSelection(position);
                mAdapterTime.notifyDataSetChanged();
                datestr = weeks.get(position).timestamp;
                mBaseData.clear();
                mAdapter.notifyDataSetChanged();
                getRoomsDatas();
            }
        });
        mPList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("from", "goods");
                intent.putExtra("date", datestr);
                intent.putExtra("name", mItem.name);
                intent.putExtra("address", mItem.address);
                intent.putExtra("shopid", mItem.id);
                Bundle bundle = new Bundle();
                // The chosen ItemPackage travels as a Serializable extra, so it must stay
                // serializable. The date sent is whatever datestr holds when the tap happens.
                bundle.putSerializable("good", mPBaseData.get(position));
                intent.putExtras(bundle);
                intent.setClass(ShopDetailActivity.this,OrderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void getGoods() {
        // With no timestamp, no request is sent and the package progress bar is never shown.
        if(datestr.equals("")){
            Toast.makeText(ShopDetailActivity.this, "时间戳为空", Toast.LENGTH_SHORT).show();
        }else{
            mProgressBar2.setVisibility(View.VISIBLE);
            mGoodsDao.shop_id =shopid ;
            mGoodsDao.query_time = datestr;
            mGoodsDao.loadData();
        }
    }

    private void setCollection() {
        mSetCollectKTVDao.shop_id = shopid;
        mSetCollectKTVDao.member_id = userinfo.token;
        mSetCollectKTVDao.loadData();
    }

    private void getDetailDatas() {
        mDetailShopDao.shop_id = shopid;
        mDetailShopDao.mem_id = userinfo.token;
        mDetailShopDao.loadData();
    }

    private void getRoomsDatas() {
        // The progress bar is shown before the timestamp check, so when datestr is empty it stays
        // visible and no request goes out.
        mProgressBar1.setVisibility(View.VISIBLE);
        if(datestr.equals("")){
            Toast.makeText(ShopDetailActivity.this, "时间戳为空", Toast.LENGTH_SHORT).show();
        }else{
            mQueryRoomTypeDao.shop_id = shopid;
            mQueryRoomTypeDao.arrive_date = datestr;
            mQueryRoomTypeDao.loadData();
        }
    }
    private void updateUI() {
        // Concatenating with "" turns a null field into the text "null" instead of passing null to
        // setText.
        mKTVName.setText("" + mItem.name);
        mTvAdr.setText("" + mItem.address);
        mCalltv.setText("" + mItem.phone);
        imageLoader.displayImage(mItem.ktv_app_pic, mIcon, ImageLoaderOptions.getMerchantsAdapterOptions());
    }

    private void updateCollectState() {
        // Only the exact string "0" means not collected; any other value, including an empty one,
        // selects the icon.
        if (mDic.collect.equals("0")) {
            mCollect.setSelected(false);
        } else {
            mCollect.setSelected(true);
        }
    }


    @SuppressWarnings("deprecation")
    private void setSelectday() {
        // These locals hide the mYear, mMonth and mDay fields, which change only in onDateSet. The
        // dialog always opens on today's date.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay).show();
    }
    //设置日期
    private DatePickerDialog.OnDateSetListener mDateSetListener=new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // The deprecated Date constructor counts years from 1900 and months from zero, the
            // same as DatePicker's monthOfYear. It builds local midnight of the picked day.
            // Dividing the milliseconds by 1000 gives whole seconds; for example, 1500 ms becomes
            // "1".
            Date date = new Date(year-1900,monthOfYear,dayOfMonth);
            datestr=date.getTime()/1000+"";
            updateDisplay();
        }
    };

    private void updateDisplay() {
        getRoomsDatas();
    }
    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Each response is matched against the DAO fields. The goods check is a separate if rather
        // than part of the else-if chain, but since every DAO is a distinct instance, at most one
        // branch matches.
        if (dao.equals(mDetailShopDao)) {
            mDic = mDetailShopDao.getData();
            updateCollectState();
            mCalltv.setText("" + mDic.phone);
            // Copying the phone into mItem is what lets the call dialog dial the number from the
            // detail response.
            mItem.phone = mDic.phone;
        }else if (dao.equals(mQueryRoomTypeDao)) {
            mProgressBar1.setVisibility(View.GONE);
            mResult1.setVisibility(View.GONE);
            // Cleared again here as well as on grid taps, so a date picked in the dialog also
            // replaces the list instead of adding to it.
            mBaseData.clear();
            for (ItemRooms item : mQueryRoomTypeDao.getRooms()) {
                mBaseData.add(item);
            }
            if(mBaseData.size()==0){
                mResult1.setVisibility(View.VISIBLE);
                mResult1.setText("很抱歉，暂时还没有数据");
            }
            mAdapter.notifyDataSetChanged();
        } else if (dao.equals(mSetCollectKTVDao)) {
            // Success sets the selection directly instead of toggling it, so the icon matches the
            // request that just finished.
            mCollect.setClickable(true);
            mCollect.setSelected(true);
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        } else if (dao.equals(mCancelCollectKTVDao)) {
            mCollect.setClickable(true);
            mCollect.setSelected(false);
            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
        }
        if(dao.equals(mGoodsDao)){
            mProgressBar2.setVisibility(View.GONE);
            mResult2.setVisibility(View.GONE);
            // On an empty result, the empty message shows and the list is left as it was.
            // Otherwise the packages are added to whatever is already there.
            if(mGoodsDao.getGoods().size()==0){
                mResult2.setVisibility(View.VISIBLE);
                mResult2.setText("很抱歉，暂时还没有数据");
            }else{
                for (ItemPackage item : mGoodsDao.getGoods()) {
                    mPBaseData.add(item);
                }
                mPAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // Detail failures only show a toast, so mDic stays null and the collect icon keeps its
        // default state.
        if (dao.equals(mDetailShopDao)) {
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }else if (dao.equals(mQueryRoomTypeDao)) {
            mProgressBar1.setVisibility(View.GONE);
            mResult1.setVisibility(View.VISIBLE);
            mResult1.setText(dao.getErrorMessage()+"");
        } else if (dao.equals(mSetCollectKTVDao)) {
            // A failed collect or cancel turns the icon back on but leaves its selected state
            // unchanged, so the next tap tries the same action again.
            mCollect.setClickable(true);
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (dao.equals(mCancelCollectKTVDao)) {
            mCollect.setClickable(true);
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        // The package error text is shown even if earlier packages are still in the list.
        if(dao.equals(mGoodsDao)){
            mProgressBar2.setVisibility(View.GONE);
            mResult2.setVisibility(View.VISIBLE);
            mResult2.setText(dao.getErrorMessage()+"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
