/*
 * Shows the detail screen for one activity, picked by the "act_id" intent extra, and lets the user
 * join or leave it, collect or uncollect it, comment on it, open its group chat, share it and
 * browse its members. findViews hides the content, initDatas points six DAOs at this class as
 * listener and requests the detail, and clickEvents wires the buttons. Every DAO reports back
 * through onDataLoaded or onDataFailed, which tell the DAOs apart by equality. A loaded detail
 * fills mDic, redraws the screen and then requests the member list. Join, exit, collect and cancel
 * results flip button state and may reload the detail. The join button checks login, constellation
 * and age before a phone-number dialog sends the join request.
 */
package com.sx.tom.playktv.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.chat.ActivitiesCommentActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.sx.tom.playktv.my.MyDataActivity;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.BirthdayUtil;
import com.sx.tom.playktv.util.DensityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ShareUtil;
import com.sx.tom.playktv.util.TimeUtil;
import com.sx.tom.playktv.view.banner.BactyerAdapter;
import com.sx.tom.playktv.view.banner.CircleFlowIndicator;
import com.sx.tom.playktv.view.banner.ViewFlow;
import com.sx.tom.playktv.view.roundedimageview.RoundedImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance of each DAO is kept for the life of the screen, so the callbacks can match the
 * reporting DAO against these fields.
 */
public class ActivitiesDetailActivityNew extends BaseActivity implements BaseDAOListener {
    private CommonTitle mTitle;
    private ScrollView mScroll;
    private ImageView mCreateicon;
    private RoundedImageView mImage1,mImage2,mImage3;
    /**
     * Each DAO is created once in initDatas. Its request parameters are written to its public
     * fields just before loadData is called.
     */
    private DetailActivityDao mDetailActivityDao;
    private ActivityJoinedMemsDao mActivityJoinedMemsDao;
    private JoinActivityDao mJoinActivityDao;
    private ExitActivityDao mExitActivityDao;
    private CollectActivityDao mCollectActivityDao;
    private CancelCollectActivityDao mCancelCollectActivityDao;
    //ui
    private ViewFlow mViewFlow;
    private BactyerAdapter mBannerAdapter = null;
    private CircleFlowIndicator mIndicator = null;
    private RelativeLayout mButtonLayout;
    private LinearLayout mBLayoutLayer;
    private ImageView mCollect,mForward;
    private ShareUtil mShareUtil;
    private TextView mMemCount;
    private FrameLayout mMemParent;
    private LinearLayout mMemberRoot;
    private View mArrow;
    private TextView mTypeAct,mOrder,mComment,mQun;
    private TextView mFeetype;
    private TextView mShop,mTheme,mTime,mAddr,mDescri,mMemLimit,mAgeLimit;
    //---
    private ArrayList<ItemMember> mMemberlist;
    /**
     * Detail from the last detail callback, and null until the first one arrives; the click
     * handlers check it before use.
     */
    private DicActivitiesDetail mDic;
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private TextView mResult;
    private ProgressBar mProgress;
    //---
    private AipayRefresh aipayRefresh=AipayRefresh.getInstance();
    /**
     * How many member icons fit across the screen, computed once in initDatas before any member
     * list arrives.
     */
    private int maxMem=0;
    /**
     * Age as a string from BirthdayUtil, later read with Integer.parseInt in the age checks; "0"
     * is handled as missing profile data.
     */
    private String agg="0";
    /**
     * Phone field of the current join dialog. Each showEditDialog call replaces it, and that
     * dialog's confirm button reads it.
     */
    EditText inputMobile;
    /**
     * Indexed by payment_method minus one, so "1", "2" and "3" pick the three labels; for example
     * payment_method "2" gives index 1 and shows the second label.
     */
    private String[] fee ={"我请客","AA","男A女免"};
    /**
     * Twelve sign names indexed by constellation minus one. The constellation check compares
     * BirthdayUtil's result with the entry here by string equality, so both must use the same
     * text.
     */
    private String[] star={"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座","水瓶座","双鱼座"};
    /**
     * The user's sign from BirthdayUtil, set each time the join check runs for a constellation
     * activity; "0" means the birthday gave no usable sign.
     */
    private String userStar;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_activities_detail_new);
    }

    @Override
    public void findViews() {
        // Screen width drives the banner height below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int with=dm.widthPixels;
        mTitle= (CommonTitle) findViewById(R.id.title);
        mScroll= (ScrollView) findViewById(R.id.scrollView);
        // Content stays hidden until updateUI has data to show.
        mScroll.setVisibility(View.GONE);
        mViewFlow= (ViewFlow) findViewById(R.id.viewflow);
        ViewGroup.LayoutParams params=mViewFlow.getLayoutParams();
        // Banner height is 9/16 of the width plus 10 density units; a 1080-pixel screen at density
        // 3 gives 9*1080/16 = 607 by integer division, plus 30, so 637.
        params.height=(int) (9*with/16+dm.density*10);
        mIndicator= (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        mCreateicon= (ImageView) findViewById(R.id.act_phead);
        mCollect= (ImageView) findViewById(R.id.collect);
        // setCollect makes it clickable again once the detail reports the collected state.
        mCollect.setClickable(false);
        mForward= (ImageView) findViewById(R.id.forward);
        mForward.setClickable(false);
        mMemCount= (TextView) findViewById(R.id.member_count);
        mMemParent= (FrameLayout) findViewById(R.id.mem_parent);
        mTypeAct= (TextView) findViewById(R.id.type_act);
        mOrder = (TextView) findViewById(R.id.joined);
        mComment= (TextView) findViewById(R.id.comment);
        mQun= (TextView) findViewById(R.id.qun);
        // Resets two fields of the shared AipayRefresh singleton whenever the views are set up.
        aipayRefresh.isneed=true;
        aipayRefresh.from="";
        mFeetype= (TextView) findViewById(R.id.fee_act);
        mShop= (TextView) findViewById(R.id.main_address);
        mTheme= (TextView) findViewById(R.id.act_theme);
        mTime= (TextView) findViewById(R.id.act_time);
        mAddr= (TextView) findViewById(R.id.act_address);
        mDescri= (TextView) findViewById(R.id.Introduction_act);
        mMemLimit= (TextView) findViewById(R.id.person_limit);
        mAgeLimit= (TextView) findViewById(R.id.age_limit);
        mArrow= findViewById(R.id.arrow_member);

        mMemberRoot= (LinearLayout) findViewById(R.id.joined_layout);
        mResult=(TextView)findViewById(R.id.reslut);
        mProgress= (ProgressBar) findViewById(R.id.progress);

        mButtonLayout= (RelativeLayout) findViewById(R.id.add_layout);
        mBLayoutLayer= (LinearLayout) findViewById(R.id.button_layout);
        // The bottom button bar appears only in updateUI, after a detail has loaded.
        mBLayoutLayer.setVisibility(View.GONE);
        mQun.setVisibility(View.VISIBLE);
        // Group chat stays disabled until updateUI has a group id to pass.
        mQun.setClickable(false);
        mShareUtil.initSDK(this);
    }

    @Override
    public void initDatas() {
        // Needs the display metrics only, so it can run before any data arrives.
        maxMem=getMaxMembershow();
        mDetailActivityDao = new DetailActivityDao();
        mDetailActivityDao.setResultListener(this);
        mJoinActivityDao = new JoinActivityDao();
        mJoinActivityDao.setResultListener(this);
        mExitActivityDao= new ExitActivityDao();
        mExitActivityDao.setResultListener(this);
        mCollectActivityDao= new CollectActivityDao();
        mCollectActivityDao.setResultListener(this);
        mCancelCollectActivityDao= new CancelCollectActivityDao();
        mCancelCollectActivityDao.setResultListener(this);
        mActivityJoinedMemsDao= new ActivityJoinedMemsDao();
        mActivityJoinedMemsDao.setResultListener(this);

        // Starts the load chain: detail first, then the member list once the detail succeeds.
        requestDatas();
    }

    /**
     * Rebuilds the banner from mDic.iconList on every detail load, including the reloads after a
     * join or exit. Its non-null adapter also tells onPause and onResume that a banner exists.
     */
    private void addBanner(){
        if (mDic!=null) {
            mBannerAdapter = new BactyerAdapter(this, mDic.iconList);
            mViewFlow.setAdapter(mBannerAdapter, 0);
            // The side buffer never drops below 1; an empty icon list gives 1, and three icons
            // give 3.
            mViewFlow.setmSideBuffer(mDic.iconList.size() == 0 ? 1 : mDic.iconList.size());
            mViewFlow.setFlowIndicator(mIndicator);
            mViewFlow.setTimeSpan(3000);
            mViewFlow.startAutoFlowTimer();
        }
    }
    /**
     * Width divided by the pixel size that DensityUtil.dip2px returns for 90, truncated. If that
     * is 270 on a 1080-pixel screen, 4 icons fit.
     */
    private int getMaxMembershow(){
        int width=getResources().getDisplayMetrics().widthPixels;
        int iconwidth= DensityUtil.dip2px(this,90);
        return width/iconwidth;
    }
    /**
     * Clears and refills the member row with at most maxMem icons. The arrow shows only when more
     * members exist than fit; with maxMem 4 and 6 members, four icons and the arrow appear.
     */
    private void initMemberView(){
        mMemberRoot.removeAllViews();
        mArrow.setVisibility(mMemberlist.size()>maxMem?View.VISIBLE:View.GONE);
        mMemberRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("list",mMemberlist);
                ActivityUtil.gotoActivity(ActivitiesDetailActivityNew.this,MemberActivity.class,bundle);
            }
        });
        // Both bounds are needed: short lists stop at their size, and long lists stop at maxMem.
        for (int i = 0; i <mMemberlist.size()&&i<maxMem ; i++) {
            View view= LayoutInflater.from(this).inflate(R.layout.member_item,mMemberRoot,false);
            RoundedImageView img= (RoundedImageView) view.findViewById(R.id.mem_icon);
            TextView txt= (TextView) view.findViewById(R.id.mem_name);
            ImageView sex= (ImageView) view.findViewById(R.id.mem_sex);
            imageLoader.displayImage(mMemberlist.get(i).headportrait,img, ImageLoaderOptions.getUserIconOptions());
            txt.setText(mMemberlist.get(i).nickname+"");
            sex.setVisibility(View.VISIBLE);
            // Gender "1" selects the sex icon, "0" clears it, and any other value hides it.
            if (mMemberlist.get(i).gender.equals("1")){
                sex.setSelected(true);
            }else if (mMemberlist.get(i).gender.equals("0")){
                sex.setSelected(false);
            }else{
                sex.setVisibility(View.GONE);
            }
            mMemberRoot.addView(view);
        }
    }
    /**
     * Called only from the detail success path, so each detail reload also refreshes the members.
     */
    private void getMemberlist() {
        mActivityJoinedMemsDao.act_id=getIntent().getStringExtra("act_id");
        mActivityJoinedMemsDao.loadData();
    }

    /**
     * The user token is sent as mem_id. The result arrives in onDataLoaded or onDataFailed, and
     * both re-enable the collect button through setCollect.
     */
    private void collectActivities() {
        mCollectActivityDao.mem_id=userinfo.token;
        mCollectActivityDao.act_id=getIntent().getStringExtra("act_id");
        mCollectActivityDao.loadData();
    }

    private void cancelActivities() {
        mCancelCollectActivityDao.mem_id=userinfo.token;
        mCancelCollectActivityDao.act_id=getIntent().getStringExtra("act_id");
        mCancelCollectActivityDao.loadData();
    }
    /**
     * The progress bar shown here is hidden in onDataLoaded once the detail arrives.
     */
    private void requestDatas() {
        mProgress.setVisibility(View.VISIBLE);
        mDetailActivityDao.mem_id=userinfo.token;
        mDetailActivityDao.act_id=getIntent().getStringExtra("act_id");
        mDetailActivityDao.loadData();
    }

    /**
     * Rejects anything shorter than 11 characters. The dialog field is capped at 11 by its length
     * filter, so only exactly 11 digits reach the DAO.
     */
    private void joinedActivities(String mobile) {
        if (mobile.equals("")||mobile.length()< 11) {
            Toast.makeText(this, "请检查手机号码是否正确", Toast.LENGTH_SHORT).show();
        } else {
            mJoinActivityDao.mem_id = userinfo.token;
            mJoinActivityDao.act_id = getIntent().getStringExtra("act_id");
            mJoinActivityDao.mobile=mobile;
            mJoinActivityDao.loadData();
        }
    }

    private void exitActivities() {
        // An empty token is handled as logged out, here and in the click handlers.
        if (userinfo.token.equals("")) {
            ActivityLogin.gotoLoginActivity(this);
        } else {
            mExitActivityDao.mem_id=userinfo.token;
            mExitActivityDao.act_id=getIntent().getStringExtra("act_id");
            mExitActivityDao.loadData();
        }
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish
                ActivitiesDetailActivityNew.this.finish();
            }
        });
        // Comments need a loaded detail and a login; only the act_id is passed on.
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDic!=null) {
                    if (userinfo.token.equals("")) {
                        ActivityLogin.gotoLoginActivity(ActivitiesDetailActivityNew.this);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("act_id", getIntent().getStringExtra("act_id"));
                        ActivityUtil.gotoActivity(ActivitiesDetailActivityNew.this, ActivitiesCommentActivity.class, map);
                    }
                }
            }
        });
        // Opening the group chat needs a loaded detail, a login and a non-empty huanxin_group_id.
        // The creator's id and picture go along for the chat screen.
        mQun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDic!=null){
                    if (userinfo.token.equals("")) {
                        ActivityLogin.gotoLoginActivity(ActivitiesDetailActivityNew.this);
                    } else if (mDic.huanxin_group_id.equals("")) {
                        Toast.makeText(ActivitiesDetailActivityNew.this, "没有获取到群组信息", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(ActivitiesDetailActivityNew.this, ChatActivity.class);
                        intent.putExtra("groupId",mDic.huanxin_group_id);
                        intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                        intent.putExtra("touid", mDic.response_id);
                        intent.putExtra("toHeadImg",mDic.short_pic);
                        intent.putExtra("group_id",mDic.group_id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until a collect or cancel callback calls setCollect, so a second tap
                // cannot send another request while one is pending.
                mCollect.setClickable(false);
                // The selected state mirrors the collected flag, so it decides whether this tap
                // collects or cancels.
                if (mCollect.isSelected()) {
                    cancelActivities();
                } else {
                    collectActivities();
                }
            }
        });
        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareUtil.setShareString(mController,"",ActivitiesDetailActivityNew.this);
            }
        });
        // The error text doubles as a retry button: it hides itself and the content, then requests
        // the detail again.
        mResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScroll.setVisibility(View.GONE);
                mResult.setVisibility(View.GONE);
                requestDatas();
            }
        });
        // Opens the creator's profile using response_id from the detail.
        mCreateicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDic!=null){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("friendid",mDic.response_id);
                    ActivityUtil.gotoActivity(ActivitiesDetailActivityNew.this,UserInfoActivity.class,map);
                }
            }
        });
    }
    /**
     * Expects mDic to be non-null; only the detail success callback calls it.
     */
    private void updateUI() {
        addBanner();
        imageLoader.displayImage(mDic.headportrait,mCreateicon,ImageLoaderOptions.getUserIconOptions());
        mDescri.setText(mDic.detail+"");
        mTheme.setText(mDic.theme+"");
        mTime.setText(TimeUtil.getActivitiesTimeRange_UnixStamp(mDic.start_time,mDic.end_time)+"");
        mAddr.setText(mDic.address+"");
        mShop.setText(mDic.name+"");
        // "0"/"0" means no age limit and "46"/"0" means 46 and over. Anything else shows a range,
        // e.g. "18" and "25" gives "18~25岁".
        if (mDic.min_age.equals("0")&&mDic.max_age.equals("0")){
            mAgeLimit.setText("不限");
        }else if (mDic.min_age.equals("46")&&mDic.max_age.equals("0")){
            mAgeLimit.setText("46岁以上");
        }else {
            mAgeLimit.setText(mDic.min_age + "~" + mDic.max_age + "岁");
        }
        mMemLimit.setText(mDic.total_num+"人");
        mMemCount.setText("已参加人员 ("+mDic.joinednum+") 人");
        // Throws if payment_method is not a number from 1 to 3, because the index would fall
        // outside fee.
        mFeetype.setText(fee[Integer.valueOf(mDic.payment_method)-1] + "");
        // Act type "1" appends the required sign, indexed the same way as fee: constellation "1"
        // gives the first name.
        if (mDic.act_type.equals("1")){
            mTypeAct.setText(mDic.type_name + "-" + star[Integer.valueOf(mDic.constellation)-1]);
        }else{
            mTypeAct.setText(mDic.type_name + "");
        }
        if (mDic.joined.equals("1")){
            setOrderStatus(true);
        }else{
            setOrderStatus(false);
        }
        if (mDic.collected.equals("1")){
            setCollect(true);
        }else{
            setCollect(false);
        }
        // Must follow setOrderStatus, which ends by making the button clickable. A finished
        // activity then overrides that text, its selected state and its clickability.
        if (TimeUtil.isClosed_Unix(mDic.end_time)){
            mOrder.setSelected(true);
            mOrder.setClickable(false);
            mOrder.setText("活动已结束");
        }
        mBLayoutLayer.setVisibility(View.VISIBLE);
        mQun.setText("群交流");
        mQun.setClickable(true);
        mQun.setVisibility(View.VISIBLE);
        mScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Every collect callback ends here, so this is where the button becomes clickable again.
     */
    private void setCollect(boolean iscollect) {
        mCollect.setClickable(true);
        if (iscollect){
            mCollect.setSelected(true);
        }else{
            mCollect.setSelected(false);
        }
    }

    /**
     * Replaces the order button's click listener on each call, then re-enables the button.
     * Callbacks call it to undo or confirm a join or exit.
     */
    private void setOrderStatus(boolean isorder) {
        if (isorder){
            mOrder.setText("退出活动");
            mOrder.setSelected(true);
            mOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks repeat exit taps until the exit callback calls setOrderStatus again.
                    mOrder.setClickable(false);
                    exitActivities();
                }
            });
        }else {
            mOrder.setText("加入活动");
            mOrder.setSelected(false);
                    mOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users are sent to login and the button stays usable.
                    if (userinfo.token.equals("")) {
                        mOrder.setClickable(true);
                        ActivityLogin.gotoLoginActivity(ActivitiesDetailActivityNew.this);
                    } else if (mDic.type_name.equals("星座活动")) {

                        try {
                            // 获取星座和年龄段
                            userStar = BirthdayUtil.getStarStrings(userinfo.birthday);
                            // Age is read in the same try block, so a parse failure skips it and
                            // agg keeps its last value.
                            agg=BirthdayUtil.getAgeStrings(userinfo.birthday);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            userStar = "0";
                        }
                        // A value of "0" from BirthdayUtil, or a birthday that does not parse, is
                        // treated as an incomplete profile.
                        // The dialog offers to open MyDataActivity.
                        if (userStar.equals("0")) {
                            AlertDialog.Builder builder=new AlertDialog.Builder(ActivitiesDetailActivityNew.this).setTitle("提示")
                                    .setMessage("资料不完整,点击确认完善资料")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityUtil.gotoActivity(ActivitiesDetailActivityNew.this, MyDataActivity.class);
                                }
                            })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        } else {
                            // Only a user whose sign equals the activity's required sign goes on
                            // to the age check.
                            if (userStar.equals(star[Integer.valueOf(mDic.constellation) - 1])) {
                                if (mDic.min_age.equals("0")&&mDic.max_age.equals("0")){
                                    showEditDialog();
                                }else{
                                    try {
                                        agg=BirthdayUtil.getAgeStrings(userinfo.birthday);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Open-ended "46"/"0" limit: an age of "40" is rejected and
                                    // "50" is accepted.
                                    if (mDic.min_age.equals("46")&&mDic.max_age.equals("0")){
                                        if (Integer.parseInt(mDic.min_age)>Integer.parseInt(agg)){
                                            Toast.makeText(ActivitiesDetailActivityNew.this,"你的年龄不满足要求",Toast.LENGTH_SHORT).show();
                                        } else {
                                            showEditDialog();
                                        }
                                    }else if(Integer.parseInt(mDic.min_age)<=Integer.parseInt(agg)&&Integer.parseInt(mDic.max_age)>=Integer.parseInt(agg)) {
                                        showEditDialog();
                                    }else{Toast.makeText(ActivitiesDetailActivityNew.this,"你的年龄不满足要求",Toast.LENGTH_SHORT).show();}
                                }
                            } else {
                                Toast.makeText(ActivitiesDetailActivityNew.this, "你的星座不满足要求", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Non-constellation activities skip the sign check and run only the age
                        // check, the same steps as toAgg.
                        if (mDic.min_age.equals("0")&&mDic.max_age.equals("0")){
                            showEditDialog();
                        }else{
                            try {
                                agg=BirthdayUtil.getAgeStrings(userinfo.birthday);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // An age of "0" gets the incomplete-profile prompt rather than a
                            // rejection.
                            if (agg.equals("0")){
                                AlertDialog.Builder builder=new AlertDialog.Builder(ActivitiesDetailActivityNew.this).setTitle("提示")
                                        .setMessage("资料不完整,点击确认完善资料")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActivityUtil.gotoActivity(ActivitiesDetailActivityNew.this, MyDataActivity.class);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }else if (mDic.min_age.equals("46")&&mDic.max_age.equals("0")){
                                if (Integer.parseInt(mDic.min_age)>Integer.parseInt(agg)){
                                    Toast.makeText(ActivitiesDetailActivityNew.this,"你的年龄不满足要求",Toast.LENGTH_SHORT).show();
                                } else {
                                    showEditDialog();
                                }
                            }else if(Integer.parseInt(mDic.min_age)<=Integer.parseInt(agg)&&Integer.parseInt(mDic.max_age)>=Integer.parseInt(agg)) {
                                showEditDialog();
                            }else{Toast.makeText(ActivitiesDetailActivityNew.this,"你的年龄不满足要求",Toast.LENGTH_SHORT).show();}
                        }
                    }
                }
            });
        }
        mOrder.setClickable(true);
    }

    /**
     * Runs only the age check: no limit, the "46"/"0" open-ended limit, or an inclusive min–max
     * range. Passing users get the phone dialog, and an age of "0" gets the profile prompt.
     */
    public void toAgg(){
        if (mDic.min_age.equals("0")&&mDic.max_age.equals("0")){
            showEditDialog();
        }else{
            try {
                agg=BirthdayUtil.getAgeStrings(userinfo.birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (agg.equals("0")){
                AlertDialog.Builder builder=new AlertDialog.Builder(ActivitiesDetailActivityNew.this).setTitle("提示")
                        .setMessage("资料不完整,点击确认完善资料")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityUtil.gotoActivity(ActivitiesDetailActivityNew.this, MyDataActivity.class);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }else if (mDic.min_age.equals("46")&&mDic.max_age.equals("0")){
                if (Integer.parseInt(mDic.min_age)>Integer.parseInt(agg)){
                    Toast.makeText(ActivitiesDetailActivityNew.this,"你的年龄不满足要求",Toast.LENGTH_SHORT).show();
                } else {
                    showEditDialog();
                }
            }else if(Integer.parseInt(mDic.min_age)<=Integer.parseInt(agg)&&Integer.parseInt(mDic.max_age)>=Integer.parseInt(agg)) {
                showEditDialog();
            }else{Toast.makeText(ActivitiesDetailActivityNew.this,"你的年龄不满足要求",Toast.LENGTH_SHORT).show();}
        }
    }


    /**
     * Sends each success to the matching handler by comparing the reporting DAO with the stored
     * instances.
     */
    @Override
    public void onDataLoaded(BaseDAO dao) {
        if (dao.equals(mDetailActivityDao)) {
            mProgress.setVisibility(View.GONE);
            // The detail is replaced first so updateUI draws from the fresh data.
            mDic=mDetailActivityDao.getdatas();
            updateUI();
            // The member list is requested only after a detail succeeds, which keeps the two in
            // step.
            getMemberlist();
        } else if (dao.equals(mJoinActivityDao)) {
                // A join reloads the detail and flips the button right away; the reload later sets
                // it again from the joined flag.
                requestDatas();
                setOrderStatus(true);
        } else if (dao.equals(mExitActivityDao)) {
                // An exit takes the same path as a join, with the button flipped back to join.
                requestDatas();
                setOrderStatus(false);
        } else if (dao.equals(mCollectActivityDao)) {
                setCollect(true);
                Toast.makeText(ActivitiesDetailActivityNew.this,"收藏成功",Toast.LENGTH_SHORT).show();
        } else if (dao.equals(mCancelCollectActivityDao)) {
                setCollect(false);
                Toast.makeText(ActivitiesDetailActivityNew.this,"取消收藏",Toast.LENGTH_SHORT).show();
        }else if (dao.equals(mActivityJoinedMemsDao)){
            // The joined-member list replaces the old one and the row is redrawn.
            mMemberlist=mActivityJoinedMemsDao.getdatas();
            initMemberView();
        }
    }

    /**
     * A detail failure swaps the content for the retry text. Any other failure puts the button
     * back to its state before the tap and shows the server message.
     */
    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mDetailActivityDao)) {
                // mDic is taken from the DAO even on failure, so later click handlers see whatever
                // the DAO holds.
                mDic=mDetailActivityDao.getdatas();
                mScroll.setVisibility(View.GONE);
                mResult.setVisibility(View.VISIBLE);
                mResult.setText(dao.getErrorMessage() + "点我再来一次！");
        }else {
            if (dao.equals(mJoinActivityDao)) {
                // A failed join leaves the user out, so the join button returns; a failed exit
                // restores the exit button below.
                setOrderStatus(false);
            } else if (dao.equals(mExitActivityDao)) {
                setOrderStatus(true);
            } else if (dao.equals(mCollectActivityDao)) {
                setCollect(false);
            } else if (dao.equals(mCancelCollectActivityDao)) {
                // A failed cancel marks the activity as collected again and reloads the detail to
                // resync the flags.
                setCollect(true);
                requestDatas();
            }else if (dao.equals(mActivityJoinedMemsDao)) {
                // A member-list failure only shows its message: reloading the detail here would
                // request the member list again, over and over while it keeps failing.
            }
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Disables the order button while the dialog is open, and re-enables it on any dismissal
     * through the listener attached after show. The field takes numbers only, at most 11, and
     * starts with the user's saved mobile when there is one.
     */
    void showEditDialog(){
        mOrder.setClickable(false);
        inputMobile = new EditText(this);
        inputMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputMobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
        inputMobile.setBackgroundResource(R.drawable.btn_style_alert_dialog_background);
        if (userinfo.mobile.equals("")){
            inputMobile.setHint("请输入手机号码");
        }else {inputMobile.setText(userinfo.mobile+"");}
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请确认手机号码").setIcon(android.R.drawable.ic_dialog_info).setView(inputMobile)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mOrder.setClickable(true);
                        dialog.dismiss();
                    }});
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The request goes out only if the number passes the length check in
                // joinedActivities. Either way the dialog closes after this click, so the dismiss
                // listener re-enables the button.
                joinedActivities(inputMobile.getText().toString());
            }
        });
        // The dismiss listener can only be attached to the dialog returned by show.
        AlertDialog dialog=builder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mOrder.setClickable(true);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is set only by addBanner, so the timer is touched only after a banner has
        // been built.
        if (mBannerAdapter!=null) {
            mViewFlow.stopAutoFlowTimer(); // stop auto scroll when onPause
        }
    }
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (mBannerAdapter!=null) {
            mViewFlow.startAutoFlowTimer(); // start auto scroll when onResume
        }
    }
}
