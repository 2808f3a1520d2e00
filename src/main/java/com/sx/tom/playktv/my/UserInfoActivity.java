/*
 * Shows another member's profile: a header that cycles through network images, four tab fragments
 * that share one container and the same "friendid" argument, and follow and greet buttons.
 * onCreate binds views first, then builds the fragments and DAOs, then attaches click handlers.
 * The follow and greet handlers act only once UserDataFragment's mOtherInfo is set, and setUIdata
 * fills the header from such a profile. Follow and unfollow results come back through onDataLoaded
 * and onDataFailed, which set the button state and, on success, ask the data fragment to reload.
 */
package com.sx.tom.playktv.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.AlbumFragment;
import com.sx.tom.playktv.fragment.BaseFragmenActivity;
import com.sx.tom.playktv.fragment.DynamicFragment;
import com.sx.tom.playktv.fragment.OrganizationListFragment;
import com.sx.tom.playktv.fragment.UserDataFragment;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.util.ActivityLogin;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.BirthdayUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.ImageSwitchUtil;
import com.sx.tom.playktv.view.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoActivity extends BaseFragmenActivity implements KenBurnsView.TransitionListener, BaseDAOListener, View.OnClickListener {
    private TextView age_cll;
    private TextView my_constellation;
    private RoundedImageView mHead;
    private TextView mNick, mDegree, mGift, mGreet, mAttention, mGifts;
    private ImageView mSex, mVip, mBack;
    /**
     * Hidden in findViews and shown by setUIdata only when the profile is not the signed-in user's
     * own.
     */
    private LinearLayout mButtonLayout;// 关注行
    private ViewSwitcher mViewSwitcher;
    private View mGender;
    private AdapterGridView mAdapter;
    private UnfollowDao mUnfollowDao;
    private FollowDao mFollowDao;
    private DynamicFragment mDynamicFragment;
    private UserDataFragment mUserDataFragment1;
    private OrganizationListFragment mOrganizationListFragment;
    private AlbumFragment mAlbumFragment;
    /**
     * Indexed in the same order as mTabs (0 data, 1 state, 2 organization, 3 album), so a tab
     * index selects its fragment.
     */
    private Fragment[] fragments;
    private int currentTabIndex; // 当前fragment的index

    /**
     * The header advances one image for every this-many transition starts, counted by
     * mTransitionsCount.
     */
    private final static int TRANSITIONS_TO_SWITCH = 2;
    private int mTransitionsCount = 0;

    /**
     * The image switch in onTransitionStart runs only while this list is non-empty.
     */
    private ArrayList<ItemPhoto> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must run before initDatas, because addImageViews adds its views to the mViewSwitcher
        // found here.
        findViews();
        initDatas();
        clickEvents();
    }

    public void findViews() {
        mBack = (ImageView) findViewById(R.id.common_back);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mHead = (RoundedImageView) findViewById(R.id.my_icon);
        mNick = (TextView) findViewById(R.id.my_name);
        age_cll = (TextView) findViewById(R.id.age_cll);
        my_constellation = (TextView) findViewById(R.id.my_constellation);
        mSex = (ImageView) findViewById(R.id.my_sex);
        mVip = (ImageView) findViewById(R.id.my_vip);
        mDegree = (TextView) findViewById(R.id.my_degree);
        mGift = (TextView) findViewById(R.id.my_gift);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mButtonLayout.setVisibility(View.GONE);
        mGreet = (TextView) findViewById(R.id.greet);
        mAttention = (TextView) findViewById(R.id.attation);
        mGifts = (TextView) findViewById(R.id.gift);
        // Also builds mTabs, which onClick indexes, so tab clicks need this to have run.
        initView();
    }

    public void initDatas() {
        mUserDataFragment1 = new UserDataFragment();
        Bundle bundle = new Bundle();
        // One Bundle instance is passed as the arguments of all four fragments, so each one reads
        // the same "friendid" from the launching intent.
        bundle.putString("friendid", getIntent().getStringExtra("friendid"));
        mUserDataFragment1.setArguments(bundle);
        mDynamicFragment = new DynamicFragment();
        mDynamicFragment.setArguments(bundle);
        mOrganizationListFragment = new OrganizationListFragment();
        mOrganizationListFragment.setArguments(bundle);
        mAlbumFragment = new AlbumFragment();
        mAlbumFragment.setArguments(bundle);
        fragments = new Fragment[]{mUserDataFragment1, mDynamicFragment, mOrganizationListFragment, mAlbumFragment};
        // All four fragments are added up front and all but the data tab are hidden, so switching
        // tabs later only toggles visibility and keeps each fragment's state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mUserDataFragment1)
                .add(R.id.fragment_container, mDynamicFragment)
                .add(R.id.fragment_container, mOrganizationListFragment)
                .add(R.id.fragment_container, mAlbumFragment)
                .hide(mDynamicFragment).hide(mOrganizationListFragment).hide(mAlbumFragment)
                .show(mUserDataFragment1).commit();
        // Both DAOs report to this activity, and onDataLoaded and onDataFailed tell them apart by
        // comparing against these two fields.
        mUnfollowDao = new UnfollowDao();
        mUnfollowDao.setResultListener(this);
        mFollowDao = new FollowDao();
        mFollowDao.setResultListener(this);
        addImageViews("");
    }

    private void getUserInfo() {
        mUserDataFragment1.requestDatas();
    }

    public void addImageViews(String pictures) {
        String[] mImageUrls = {"http://cdn.example/ziliao1.jpg", "http://cdn.example/ziliao2.jpg"};
        // Each image becomes a KenBurnsView with this activity as its transition listener, which
        // drives the count in onTransitionStart.
        for (int i = 0; i < mImageUrls.length; i++) {
            KenBurnsView kbv = (KenBurnsView) ImageSwitchUtil.loadNetImage(this, mImageUrls[i]);
            kbv.setTransitionListener(this);
            mViewSwitcher.addView(kbv);
        }
    }

    @Override
    public void onTransitionStart(Transition transition) {
        // The counter cycles 1, 2, and at 2 the switcher shows the next image and the counter
        // resets to 0, so the image changes on every second pan.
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

    private void initView() {
        findViewById(R.id.data_btn).setOnClickListener(this);
        findViewById(R.id.state_btn).setOnClickListener(this);
        findViewById(R.id.organizaiton_btn).setOnClickListener(this);
        findViewById(R.id.album_btn).setOnClickListener(this);
        mTabs = new TextView[4];
        mTabs[0] = (TextView) findViewById(R.id.data_btn);
        mTabs[1] = (TextView) findViewById(R.id.state_btn);
        mTabs[2] = (TextView) findViewById(R.id.organizaiton_btn);
        mTabs[3] = (TextView) findViewById(R.id.album_btn);
        mTabs[0].setSelected(true);
    }

    public void clickEvents() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserDataFragment1.mOtherInfo == null) {
                    Toast.makeText(UserInfoActivity.this, "对象id不存在", Toast.LENGTH_SHORT).show();
                } else {
                    // The selected state marks "already following", so a selected button sends the
                    // unfollow request and an unselected one sends the follow request, both for
                    // the intent's friendid on behalf of the current token.
                    if (mAttention.isSelected()) {
                        mUnfollowDao.follow_id = getIntent().getStringExtra("friendid");
                        mUnfollowDao.mem_id = UserInfo.getInstance().token;
                        mUnfollowDao.loadData();
                    } else {
                        mFollowDao.follow_id = getIntent().getStringExtra("friendid");
                        mFollowDao.mem_id = UserInfo.getInstance().token;
                        mFollowDao.loadData();
                    }
                }

            }
        });
        mGreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs both a token and an hxname, and if either is empty the user is sent
                // to login instead.
                if (!userInfo.token.equals("") && !userInfo.hxname.equals("")) {
                    if (mUserDataFragment1.mOtherInfo == null) {
                        Toast.makeText(UserInfoActivity.this, "对象id不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        // These keys carry the target's id, nickname, avatar URL and hxname to
                        // ChatActivity.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("touid", mUserDataFragment1.mOtherInfo.id);
                        map.put("toname", mUserDataFragment1.mOtherInfo.nickname);
                        map.put("tourl", mUserDataFragment1.mOtherInfo.headportrait);
                        map.put("userId", mUserDataFragment1.mOtherInfo.hxname);
                        ActivityUtil.gotoActivity(UserInfoActivity.this, ChatActivity.class, map);
                    }
                } else {
                    ActivityLogin.gotoLoginActivity(UserInfoActivity.this);
                }
            }
        });
    }

    /**
     * A gender of "1" selects the sex icon, and a followed value of "0" shows the button as not
     * followed. Any other value counts as followed.
     */
    public void setUIdata(OtherInfo otherInfo) {
        imageLoader.displayImage(otherInfo.headportrait, mHead, ImageLoaderOptions.getUserIconOptions());
        mNick.setText(otherInfo.nickname + "");
        try {
            my_constellation.setText(BirthdayUtil.getStarString(otherInfo.birthday) + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (otherInfo.gender.equals("1")) {
            mSex.setSelected(true);
        } else {
            mSex.setSelected(false);
        }
        if (otherInfo.followed.equals("0")) {
            setAttetionState(false);
        } else {
            setAttetionState(true);
        }

        // When the profile's id equals the signed-in token, the viewer is looking at their own
        // profile, so the follow and greet row stays hidden.
        if (otherInfo.id.equals(userInfo.token)) {
            mButtonLayout.setVisibility(View.GONE);
        } else {
            mButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button stays clickable in both states. Only its selected flag and label change, and the
     * click handler reads that selected flag to decide between follow and unfollow.
     */
    private void setAttetionState(boolean isFllow) {
        if (isFllow) {
            mAttention.setSelected(true);
            mAttention.setClickable(true);
            mAttention.setText("取消关注");
        } else {
            mAttention.setClickable(true);
            mAttention.setSelected(false);
            mAttention.setText("关注");
        }

    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // On success the data fragment reloads the profile and the button is set to match the
        // action that just succeeded.
        if (dao.equals(mFollowDao)) {
            getUserInfo();
            setAttetionState(true);
        } else if (dao.equals(mUnfollowDao)) {
            getUserInfo();
            setAttetionState(false);
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // On failure the button is put back to the state it had before the request: not followed
        // after a failed follow, followed after a failed unfollow.
        if (dao.equals(mFollowDao)) {
            setAttetionState(false);
        } else if (dao.equals(mUnfollowDao)) {
            setAttetionState(true);
        }

    }

    /**
     * Stays at the last tab when the clicked view's id matches no case, so the transaction below
     * is skipped.
     */
    private int index = 0;
    private TextView[] mTabs;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_btn:
                index = 0;
                break;
            case R.id.state_btn:
                index = 1;
                break;
            case R.id.organizaiton_btn:
                index = 2;
                break;
            case R.id.album_btn:
                index = 3;
                break;
        }
        // For example, with tab 0 shown and state_btn clicked, index becomes 1, fragments[0] is
        // hidden and fragments[1] is shown. The add runs only if a fragment is not already
        // attached.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // The tab highlight moves even when the same tab is clicked again, which leaves that tab
        // selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
}
