/*
 * Shows one merchant's detail screen, taking an ItemMerchants from the launching intent's "item"
 * extra. updateUI fills the name, address, phone and icon from that item straight away, while
 * getDetailDatas asks DetailShopDao for fuller data. onDataLoaded then fills the photo strip,
 * favourite state, phone and description. The favourite button alternates between SetCollectKTVDao
 * and CancelCollectKTVDao, and all three DAOs report back to this activity's onDataLoaded or
 * onDataFailed. Click handlers open the dialer, MapActivity, InfoCommentActivity or the share
 * panel.
 */
package com.sx.tom.playktv.merchants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.baidumap.MapActivity;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.chat.InfoCommentActivity;
import com.sx.tom.playktv.hl.HorizontalGridviewAdapter;
import com.sx.tom.playktv.hl.HorzontalGridview;
import com.sx.tom.playktv.my.CancelCollectKTVDao;
import com.sx.tom.playktv.my.ItemPhoto;
import com.sx.tom.playktv.my.SetCollectKTVDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.DoubleIconTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ShareUtil;
import com.sx.tom.playktv.util.StringArrayListChange;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;

public class MerchantsDetailRecomActivity extends BaseActivity implements BaseDAOListener{

    private DoubleIconTitle mTitle;
    private RelativeLayout mAdress;
    private TextView mCalltv;
    private TextView text_coment,text_tel;
    private LinearLayout btn_recom;
    private HorzontalGridview gridView_hl;

    private String shopid = "";
    /**
     * Static, so other classes can read it; initDatas sets it to the current time in whole seconds
     * as a string.
     */
    public static String datestr = "";

    private ScrollView scrollView;

    private String lng;// 经度
    private String lat;// 纬度

    /**
     * Pixel width given to each photo column: screen width divided by NUM, so a 1080-px-wide
     * screen gives 360.
     */
    private int LIEWIDTH;
    /**
     * Number of photos that fit across one screen width.
     */
    private int NUM = 3;

    /**
     * setValue only appends to this list, so each detail response adds its photos after any
     * already present.
     */
    private ArrayList<ItemPhoto> photolist = new ArrayList<ItemPhoto>();
    private HorizontalGridviewAdapter mHorizontalGridviewAdapter;

    private DetailShopDao mDetailShopDao;
    private DicMerchants mDic;
    private ImageView mIcon;
    private TextView mKTVName;
    private TextView mTvAdr;
    private ImageView mCollect;
    private SetCollectKTVDao mSetCollectKTVDao;
    private CancelCollectKTVDao mCancelCollectKTVDao;
    private ShareUtil mShareUtil;
    private View mComment;
    private FrameLayout mCall;
    private FrameLayout mOrder;

    /**
     * Share service handed to mShareUtil when the title's right icon is tapped.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Static copy of the intent's item, replaced each time initDatas runs.
     */
    public static ItemMerchants mItem;
    private DisplayMetrics dm;

    final int PACKAGE_ACTIVITY_ID = 100;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_single_merchants_recom);
    }

    @Override
    public void findViews() {
        mTitle = (DoubleIconTitle) findViewById(R.id.title);
        mAdress = (RelativeLayout) findViewById(R.id.ktv_adress_item);
        mCalltv = (TextView) findViewById(R.id.call_number);
        text_coment = (TextView) findViewById(R.id.text_coment);
        text_tel = (TextView) findViewById(R.id.text_tel);
        btn_recom = (LinearLayout) findViewById(R.id.btn_recom);
        gridView_hl = (HorzontalGridview) findViewById(R.id.gridView1);
        scrollView = (ScrollView) findViewById(R.id.scrollView_t);// 滚动条
        scrollView.smoothScrollBy(0, 0);
        mIcon = (ImageView) findViewById(R.id.ktv_icon);
        mCollect = (ImageView) findViewById(R.id.collect);
        mComment = findViewById(R.id.comment);
        mCall= (FrameLayout) findViewById(R.id.call_layout);
        mKTVName = (TextView)findViewById(R.id.ktv_name);
        mTvAdr= (TextView) findViewById(R.id.adrress);
        mOrder = (FrameLayout) findViewById(R.id.appoint);

        mShareUtil.initSDK(this);
    }

    /**
     * Sends the token as user_id; the reply lands in onDataLoaded or onDataFailed, and both turn
     * mCollect clickable again.
     */
    private void canceCollect(){
        mCancelCollectKTVDao.user_id = userinfo.token;
        mCancelCollectKTVDao.shop_id = ""+shopid;
        mCancelCollectKTVDao.loadData();
    }

    @Override
    public void initDatas() {
        // The intent must carry an ItemMerchants under "item"; without it the extras lookup or the
        // cast fails before anything else loads.
        mItem = (ItemMerchants)getIntent().getExtras().get("item");
        shopid = mItem.id;
        lat = mItem.latitude;
        lng = mItem.longitude;
        // Milliseconds divided by 1000 with integer division, so 12345678 ms becomes "12345".
        datestr = System.currentTimeMillis() / 1000 + "";
        mDetailShopDao = new DetailShopDao();
        mDetailShopDao.setResultListener(this);
        mSetCollectKTVDao = new SetCollectKTVDao();
        mSetCollectKTVDao.setResultListener(this);
        mCancelCollectKTVDao = new CancelCollectKTVDao();
        mCancelCollectKTVDao.setResultListener(this);

        // Must run before any detail response, because setValue reads dm and LIEWIDTH.
        getScreenDen();// 获取分辨率

        // Header views get the intent's values from updateUI first; onDataLoaded later overwrites
        // the phone with the server's value.
        getDetailDatas();
        updateUI();
    }

    private void setValue() {
        // An empty or null pics string leaves the list unchanged, though the adapter is still
        // rebuilt below.
        if (mDic.pics != null && !mDic.pics.equals("")){
            ArrayList<String> pics = StringArrayListChange.changeStringToArrayList(mDic.pics);
             for(int i = 0; i < pics.size(); i++){
                 ItemPhoto item = new ItemPhoto();
                 item.path = pics.get(i);
                 photolist.add(item);
             }
        }

        // 将图片放入adapter中
        mHorizontalGridviewAdapter = new HorizontalGridviewAdapter(this,photolist);
        gridView_hl.setAdapter(mHorizontalGridviewAdapter);

        // 设置gridView的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mHorizontalGridviewAdapter.getCount() * LIEWIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView_hl.setLayoutParams(params);

        // 设置一行显示几个
        gridView_hl.setColumnWidth(dm.widthPixels / NUM);
        gridView_hl.setNumColumns(mHorizontalGridviewAdapter.getCount());


    }

    private void getScreenDen() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
        LIEWIDTH = dm.widthPixels / NUM;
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
                // Shares with an empty text argument through the Umeng controller.
                mShareUtil.setShareString(mController,"",MerchantsDetailRecomActivity.this);
            }
        });

        btn_recom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number in text_tel, which onDataLoaded fills from the detail response;
                // before that, the layout's default text is used.
                new AlertDialog.Builder(MerchantsDetailRecomActivity.this)
                        .setIcon(R.drawable.icon_dianhua)
                        .setTitle(R.string.dial)
                        .setMessage(getResources().getString(R.string.dial_title) +text_tel.getText().toString())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, which needs the CALL_PHONE permission.
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+text_tel.getText().toString()));
                                startActivity(phoneIntent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        mAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates come from the intent item; if either is empty, a toast is shown
                // instead of opening the map.
                if(lng.equals("") || lat.equals("")){
                    Toast.makeText(MerchantsDetailRecomActivity.this,"经纬度不合法",Toast.LENGTH_SHORT).show();
                }else{
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("longtitude", lng);
                    map.put("latitude", lat);
                    map.put("name", mItem.name);
                    map.put("address", mItem.address);
                    ActivityUtil.gotoActivity(MerchantsDetailRecomActivity.this, MapActivity.class, map);
                }
            }
        });
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token sends the user to login instead of sending a favourite request.
                if(userinfo.token.equals("")){
                    ActivityLogin.gotoLoginActivity(MerchantsDetailRecomActivity.this);
                } else {
                    // Stays unclickable until a DAO callback re-enables it, so a second tap can't
                    // fire another request. The current selected state decides between cancel and
                    // set.
                    mCollect.setClickable(false);
                    if(mCollect.isSelected()){
                        canceCollect();
                    }else{
                        setCollection();
                    }
                }
            }
        });
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("shopid", shopid);
                ActivityUtil.gotoActivity(MerchantsDetailRecomActivity.this, InfoCommentActivity.class, map);
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike btn_recom, this dialog always uses the phone from the intent item, not
                // the detail response.
                new AlertDialog.Builder(MerchantsDetailRecomActivity.this)
                        .setIcon(R.drawable.icon_dianhua)
                        .setTitle(R.string.dial)
                        .setMessage(getResources().getString(R.string.dial_title) +mItem.phone)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mItem.phone));
                                startActivity(phoneIntent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();

            }
        });
    }

    /**
     * Passes the token as member_id, whereas the cancel request sends it as user_id.
     */
    private void setCollection() {
        mSetCollectKTVDao.shop_id = shopid;
        mSetCollectKTVDao.member_id = userinfo.token;
        mSetCollectKTVDao.loadData();
    }

    /**
     * Sends the user's token with the shop id, so the response's collect flag reflects this user.
     */
    private void getDetailDatas() {
        mDetailShopDao.shop_id = shopid;
        mDetailShopDao.mem_id = userinfo.token;
        mDetailShopDao.loadData();
    }

    private void updateUI() {
        mKTVName.setText(""+mItem.name);
        mTvAdr.setText(""+mItem.address);
        mCalltv.setText(""+mItem.phone);
        imageLoader.displayImage(mItem.ktv_app_pic, mIcon, ImageLoaderOptions.getMerchantsAdapterOptions());
    }

    private void updateCollectState() {
        // Only "0" means not favourited; any other value marks the button selected.
        if (mDic.collect.equals("0")){
            mCollect.setSelected(false);
        }else{
            mCollect.setSelected(true);
        }
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Compares the callback's DAO with each field to tell which request finished.
        if(dao.equals(mDetailShopDao)){
            // updateCollectState and setValue both read mDic, so it has to be assigned first.
            mDic = mDetailShopDao.getData();
            updateCollectState();
            setValue();
            mCalltv.setText(""+mDic.phone);
            text_tel.setText(mDic.phone); // the number btn_recom dials
            text_coment.setText(mDic.describe);
        } else if(dao.equals(mSetCollectKTVDao)){
            // Selection changes only once the server confirms; the tap itself doesn't toggle it.
            mCollect.setClickable(true);
            mCollect.setSelected(true);
            Toast.makeText(this,"收藏成功",Toast.LENGTH_SHORT).show();
        } else if(dao.equals(mCancelCollectKTVDao)){
            mCollect.setClickable(true);
            mCollect.setSelected(false);
            Toast.makeText(this,"取消收藏",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // A failed detail load only shows the error, so the views keep the intent's values and the
        // photo strip stays empty.
        if(dao.equals(mDetailShopDao)){
            Toast.makeText(this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
        } else if(dao.equals(mSetCollectKTVDao)){
            // The selected state is left as it was, so the next tap retries the same action.
            mCollect.setClickable(true);
            Toast.makeText(this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
        } else if(dao.equals(mCancelCollectKTVDao)){
            mCollect.setClickable(true);
            Toast.makeText(this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
