/*
 * A settings screen whose rows either open another screen through gotoActivity, clear the image
 * caches, or log out. findViews must have filled the view fields before clickEvents attaches
 * listeners to them. The logout entry is shown or hidden in onResume from the shared UserInfo
 * token. Returning to this screen after a login or logout elsewhere therefore refreshes it.
 */
package com.sx.tom.playktv.my;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.KtvApplication;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.ui_view.CommonTitle;

public class SettingActivity extends BaseActivity {
    private CommonTitle mTitle;
    private FrameLayout mPush, mClear, mMsg, mChangeP, mUpdate, mAbout, mShare;
    private TextView mLogin;
    UserInfo userinfo = UserInfo.getInstance();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user_setting);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mPush = (FrameLayout) findViewById(R.id.layout_push);
        mClear = (FrameLayout) findViewById(R.id.layout_clear);
        mMsg = (FrameLayout) findViewById(R.id.layout_chat_setting);
        mChangeP = (FrameLayout) findViewById(R.id.layout_changepass);
        mUpdate = (FrameLayout) findViewById(R.id.layout_update);
        mAbout = (FrameLayout) findViewById(R.id.layout_about);
        mShare = (FrameLayout) findViewById(R.id.layout_share);
        mLogin = (TextView) findViewById(R.id.login);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One listener class serves every row; onClick tells the rows apart by view id, so a new
        // row needs both a registration here and a branch there.
        mPush.setOnClickListener(new FrameOnClickListener());
        mClear.setOnClickListener(new FrameOnClickListener());
        mChangeP.setOnClickListener(new FrameOnClickListener());
        mUpdate.setOnClickListener(new FrameOnClickListener());
        mAbout.setOnClickListener(new FrameOnClickListener());
        mLogin.setOnClickListener(new FrameOnClickListener());
        mShare.setOnClickListener(new FrameOnClickListener());
        mMsg.setOnClickListener(new FrameOnClickListener());
    }

    /**
     * The branches are independent ifs. A view whose id matches none of them, including the share
     * row's empty branch, does nothing when clicked.
     */
    private class FrameOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (arg0.getId() == R.id.layout_push) {
                gotoActivity(MyDataActivity.class);
            }
            if (arg0.getId() == R.id.layout_chat_setting) {
                gotoActivity(ChatSettingActivity.class);
            }
            if (arg0.getId() == R.id.layout_clear) {// 清除缓存
                // Both the in-memory and the on-disk caches of the Universal Image Loader are
                // cleared before the toast is shown.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiscCache();
                Toast.makeText(SettingActivity.this, "缓存已经清除", Toast.LENGTH_SHORT).show();
            }
            if (arg0.getId() == R.id.layout_changepass) {// 修改密码
                gotoActivity(ChangePassXActivity.class);
            }
            if (arg0.getId() == R.id.layout_update) {// 检测新版本
                gotoActivity(UpdateActivity.class);
            }
            if (arg0.getId() == R.id.layout_about) {// 关于我们
                gotoActivity(AboutUsActivity.class);
            }
            if (arg0.getId() == R.id.layout_share) {// 分享应用
            }
            if (arg0.getId() == R.id.login) {// 退出登录
                clickLogin();
            }
        }
    }

    /**
     * A shared navigation helper. overridePendingTransition is called right after startActivity so
     * the push-left animations replace the default transition.
     */
    private void gotoActivity(Class<?> des) {
        Intent intent = new Intent();
        intent.setClass(this, des);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void clickLogin() {
        // Acts only when a token exists; with an empty token the tap does nothing, and onResume
        // hides the entry in that state anyway.
        if (!userinfo.token.equals("")) {
            // The in-memory user is cleared first, so the later saveToken call works from the
            // cleared token rather than the old one.
            userinfo.clear();
            KtvApplication.logout( null);
            UserInfo.saveToken(this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token must be non-null here; an empty string means nobody is logged in and hides the
        // logout entry.
        if (userinfo.token.equals("")) {
            mLogin.setVisibility(View.GONE);
        } else {
            mLogin.setVisibility(View.VISIBLE);
            mLogin.setText(getResources().getString(R.string.exit_login));
        }
    }
}
