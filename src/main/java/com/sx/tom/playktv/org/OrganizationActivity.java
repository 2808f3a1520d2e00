/*
 * Shows one organization's detail screen: the header info, a row of member avatars, and buttons to
 * join, chat or open settings. Requests chain through the shared listener. onDataLoaded receives
 * the detail, fills the views and then asks for members; the member reply builds the avatar row; a
 * successful join asks for the detail again, which refreshes both. Every request takes the
 * organization id from the orgid intent extra. mDicOrgDetail stays null until the first detail
 * reply, so the chat, settings and join handlers check it before use. Two background images are
 * loaded into a ViewSwitcher.
 */
package com.sx.tom.playktv.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.ItemMember;
import com.sx.tom.playktv.act.MemberActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.BaseFragmenActivity;
import com.sx.tom.playktv.fragment.OrgsetupActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.sx.tom.playktv.my.DicOrgDetail;
import com.sx.tom.playktv.my.ItemPhoto;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.DensityUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ImageSwitchUtil;
import com.sx.tom.playktv.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 主题详情
 */
public class OrganizationActivity extends BaseFragmenActivity implements KenBurnsView.TransitionListener,BaseDAOListener{
    //背景大图切换
    private ViewSwitcher mViewSwitcher;
    /**
     * Counts transition starts. After TRANSITIONS_TO_SWITCH of them the switcher advances and the
     * count restarts at zero.
     */
    private int mTransitionsCount = 0;
    private static final int TRANSITIONS_TO_SWITCH = 2;
    /**
     * Switching in onTransitionStart happens only while this list has items.
     */
    private ArrayList<ItemPhoto> list=new ArrayList<ItemPhoto>();
    private int index = 0;
    private TextView mTheme;
    private ImageView mBack;

    private RoundedImageView mHead;
    private TextView mNick;
    private ImageView mSex;
    private ImageView mVip;
    private TextView mDegree;
    private TextView mGift;

    private TextView mCounts;
    private TextView mCtime,ca_l;
    private TextView mDescribe;

    private OrganizationDetailDao mOrganizationDetailDao;
    DicOrgDetail mDicOrgDetail;

    /**
     * Number of member avatars drawn in the row. initDatas sets it to one less than the width
     * estimate from getMaxMembershow.
     */
    private int maxMem = 0;
    private LinearLayout mButtonLayout;
    private OrgMembersDao mOrgMembersDao;
    private ArrayList<ItemMember> mMemberlist;
    private JoinOrgDao mJoinOrgDao;
    private TextView mAddOrg;
    private ImageView btn_sz;
    private LinearLayout mMemberRoot;
    private View mArrow;

    //勋章、礼物、关注、聊一聊

    private ImageView mGifts;
    private LinearLayout mButtonLayer;
    private ImageView mLove;

    private TextView mFollow;
    private TextView mFcounts;
    private TextView mSign;
    private TextView mOther;
    private TextView mSend;
    private int currentTabIndex;
    private View mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        // Views must be bound first, because initDatas adds images to mViewSwitcher and
        // clickEvents attaches listeners to the bound fields.
        findViews();
        initDatas();
        clickEvents();
    }

    public void findViews() {
        mBack = (ImageView) findViewById(R.id.common_back);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mTheme = (TextView) findViewById(R.id.theme_addr);
        mHead = (RoundedImageView) findViewById(R.id.my_icon);
        mNick = (TextView) findViewById(R.id.my_name);
        mSex = (ImageView) findViewById(R.id.my_sex);

        mVip = (ImageView) findViewById(R.id.my_vip);

        mDegree = (TextView) findViewById(R.id.my_degree);
        mGift = (TextView) findViewById(R.id.my_gift);

        mCounts = (TextView) findViewById(R.id.person_counts);
        mCtime = (TextView) findViewById(R.id.create_time);
        mDescribe=(TextView)findViewById(R.id.describe);
        ca_l=(TextView)findViewById(R.id.ca_l);
        btn_sz=(ImageView)findViewById(R.id.btn_sz);
        mMemberRoot = (LinearLayout) findViewById(R.id.joined_layout);
        mArrow = findViewById(R.id.arrow_member);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mAddOrg = (TextView) findViewById(R.id.add_org);

    }
    public void initDatas() {
        maxMem = getMaxMembershow()-1;
        Bundle bundle=new Bundle();
        bundle.putString("friendid",getIntent().getStringExtra("friendid"));
        mOrganizationDetailDao=new OrganizationDetailDao();
        // All three DAOs report to this activity, so onDataLoaded and onDataFailed tell them apart
        // by comparing against each field.
        mOrganizationDetailDao.setResultListener(this);
        mOrgMembersDao = new OrgMembersDao();
        mOrgMembersDao.setResultListener(this);
        mJoinOrgDao = new JoinOrgDao();
        mJoinOrgDao.setResultListener(this);
        addImageViews("");
        getOrgDetail();

    }
    /**
     * Loads two fixed image addresses into the switcher, each registered so that onTransitionStart
     * sees its transitions.
     */
    public void addImageViews(String pictures) {
        String[] pics = new String[]{
                "http://images.example/ziliao1.jpg",
                "http://images.example/ziliao2.jpg"
        };
        for(int i=0;i<pics.length;i++) {
            KenBurnsView kbv= (KenBurnsView)ImageSwitchUtil.loadNetImage(this, pics[i]);
            kbv.setTransitionListener(this);
            mViewSwitcher.addView(kbv);
        }
    }

    public void getOrgDetail() {
        mOrganizationDetailDao.org_id = getIntent().getStringExtra("orgid");
        // The current user's token is sent as mem_id alongside the orgid extra. The reply is
        // handled in onDataLoaded, which then requests the members.
        mOrganizationDetailDao.mem_id = UserInfo.getInstance().token;
        mOrganizationDetailDao.loadData();
    }

    public void getOrgMermber() {
        mOrgMembersDao.org_id = getIntent().getStringExtra("orgid");
        mOrgMembersDao.loadData();
    }
    public void joinOrg() {
        // Uses the inherited userInfo token. On success onDataLoaded reloads the detail, so the
        // joined flag, the buttons and the counts update; on failure onDataFailed shows the
        // server's error message in a toast.
        mJoinOrgDao.mem_id =userInfo.token;
        mJoinOrgDao.org_id =getIntent().getStringExtra("orgid");
        mJoinOrgDao.loadData();
    }



    public void clickEvents(){

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrganizationActivity.this.finish();
            }
        });

        ca_l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chat opens only after the detail has loaded, in group mode, carrying both group
                // ids, the detail's mem_id and its picture.
                if(mDicOrgDetail!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("groupId",mDicOrgDetail.huanxin_group_id);
                    bundle.putInt("chatType", ChatActivity.CHATTYPE_GROUP);
                    bundle.putString("touid",mDicOrgDetail.mem_id);
                    bundle.putString("tourl",mDicOrgDetail.pic);
                    bundle.putString("group_id",mDicOrgDetail.group_id);
                    ActivityUtil.gotoActivity(OrganizationActivity.this,ChatActivity.class,bundle);
                }
            }
        });
        btn_sz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the detail arrives. Otherwise it opens OrgsetupActivity with
                // both group ids, the detail's mem_id and the orgid extra.
                if (mDicOrgDetail == null) {
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("groupId",mDicOrgDetail.huanxin_group_id);
                bundle.putString("group_id",mDicOrgDetail.group_id);
                bundle.putString("mem_id",mDicOrgDetail.mem_id);
                bundle.putString("orgid",getIntent().getStringExtra("orgid"));
                ActivityUtil.gotoActivity(OrganizationActivity.this,OrgsetupActivity.class,bundle);
            }
        });

        mAddOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a join from being sent before the detail has loaded, even though
                // joinOrg itself reads only the intent and userInfo.
                if (mDicOrgDetail!=null){
                    joinOrg();
                }
            }
        });
    }

    /**
     * 根据屏幕宽度获取头像显示数目
     *
     * @return 显示数目
     */
    private int getMaxMembershow() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int iconwidth = DensityUtil.dip2px(this, 90);

        // Integer division of the screen width in pixels by DensityUtil.dip2px(this, 90). For
        // example, a width of 1080 and a tile of 270 give 4, so maxMem becomes 3.
        return width / iconwidth;
    }


    /**
     * Rebuilds the avatar row from mMemberlist. It must run after mDicOrgDetail is set, because
     * the row's click handler reads that field; onDataLoaded keeps this order.
     */
    private void initMemberView() {
        mMemberRoot.removeAllViews();
        // The arrow shows only when some members don't fit. With maxMem 3, a list of 5 shows it
        // and a list of 3 hides it.
        mArrow.setVisibility(mMemberlist.size() > maxMem ? View.VISIBLE : View.GONE);
        mMemberRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The member screen gets org=1 when the current user's token differs from the
                // detail's mem_id; when they match, the key is left out.
                if (!UserInfo.getInstance().token.equals(mDicOrgDetail.mem_id)) {
                    bundle.putString("org", "1");
                }

                bundle.putString("groupId",mDicOrgDetail.huanxin_group_id);
                bundle.putString("orname",mDicOrgDetail.name);
                bundle.putString("org_id",mDicOrgDetail.group_id);
                bundle.putString("orgid",getIntent().getStringExtra("orgid"));
                ActivityUtil.gotoActivity(OrganizationActivity.this, MemberActivity.class, bundle);
            }
        });
        // Both bounds apply: at most maxMem tiles, and fewer if the list is shorter.
        for (int i = 0; i < mMemberlist.size() && i < maxMem; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.member_item, mMemberRoot, false);
            RoundedImageView img = (RoundedImageView) view.findViewById(R.id.mem_icon);
            TextView txt = (TextView) view.findViewById(R.id.mem_name);
            ImageView sex= (ImageView) view.findViewById(R.id.mem_sex);
            imageLoader.displayImage(mMemberlist.get(i).headportrait, img, ImageLoaderOptions.getUserIconOptions());
            // Concatenation turns a null nickname into the text null instead of failing.
            txt.setText(""+mMemberlist.get(i).nickname);
            sex.setVisibility(View.VISIBLE);
            // A gender of 1 selects the sex icon, 0 clears it, and any other value hides it.
            if(mMemberlist.get(i).gender.equals("1")){
                sex.setSelected(true);
            }else if(mMemberlist.get(i).gender.equals("0")){
                sex.setSelected(false);
            }else{
                sex.setVisibility(View.GONE);
            }
            mMemberRoot.addView(view);

        }
    }


    @Override
    public void onTransitionStart(Transition transition) {
        // Every second transition start across both images shows the next view and resets the
        // count.
        if (list.size() != 0) {
            mTransitionsCount++;
            if (mTransitionsCount == TRANSITIONS_TO_SWITCH) {
                mViewSwitcher.showNext();
                mTransitionsCount = 0;
            }
        }


    }
    @Override
    public void onTransitionEnd(Transition transition) {
    }
    /**
     * Reads its parameter, which shadows the field of the same name; onDataLoaded passes the field
     * itself.
     */
    public void setUIdata(DicOrgDetail mDicOrgDetail){
        imageLoader.displayImage(mDicOrgDetail.creator_headportrait, mHead, ImageLoaderOptions.getUserIconOptions());
        if(mDicOrgDetail.gender.equals("1")){
            mSex.setSelected(true);
        }else{
            mSex.setSelected(false);
        }
        // A joined value of 1 swaps the join button for the settings button; any other value does
        // the reverse.
        if (mDicOrgDetail.joined.equals("1")){
            mAddOrg.setVisibility(View.GONE);
            btn_sz.setVisibility(View.VISIBLE);
        }else{
            btn_sz.setVisibility(View.GONE);
            mAddOrg.setVisibility(View.VISIBLE);
        }
        mCtime.setText(""+mDicOrgDetail.create_time);
        mDescribe.setText(""+mDicOrgDetail.describe);
        mNick.setText(""+mDicOrgDetail.create_name);
        mTheme.setText(""+mDicOrgDetail.name);
        // Shows the joined number over the total, e.g. 5/20 from joined_num 5 and count 20.
        mCounts.setText(mDicOrgDetail.joined_num+"/"+mDicOrgDetail.count);
    }

    @Override
    protected void onResume() {
        // The detail is requested again on every resume, so coming back to this screen reloads the
        // detail and, through onDataLoaded, the members.
        getOrgDetail();
        super.onResume();
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Detail comes first, then members. getOrgMermber is called only here, so the member row
        // always follows a fresh detail.
        if(dao.equals(mOrganizationDetailDao)){
            mDicOrgDetail=mOrganizationDetailDao.getDetailinfo();
            setUIdata(mDicOrgDetail);
            getOrgMermber();
        }else if (dao.equals(mOrgMembersDao)) {
            mMemberlist = mOrgMembersDao.getdatas();
            initMemberView();
        }else if(dao.equals(mJoinOrgDao)){
            getOrgDetail();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // A failed join shows the error message. A failure of either other request hides the join
        // button and shows the settings button.
        if(dao.equals(mJoinOrgDao)){
            Toast.makeText(OrganizationActivity.this,dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
        }else {
            mAddOrg.setVisibility(View.GONE);
            btn_sz.setVisibility(View.VISIBLE);
        }
    }
}
