/*
 * Collects registration data, requests an SMS code, submits the account and then logs the new user
 * in. Both DAOs report through onDataLoaded and onDataFailed. The code button starts a 30-second
 * countdown: a Timer thread posts messages to mHandler, which updates the button on the main
 * thread. The register button stays disabled while its request is in flight and is re-enabled only
 * if that request fails. onDestroy stops the timer.
 */
package com.sx.tom.playktv.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.KtvApplication;
import com.sx.tom.playktv.base.WapActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.net.BaseRequest;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.view.PopSpreadsList;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册：手机号、短信验证码（倒计时同找回密码）、密码、昵称、性别、推荐码（PopSpreadsList 选择），
 * 须同意注册协议（WapActivity 打开）。注册成功即登录：保存 UserInfo、登录环信，然后关闭。
 */
public class RegisterActivity extends BaseActivity implements BaseDAOListener {

    private CommonTitle mTitle;
    private EditText mPhone;
    private EditText mIden;
    private TextView mGetVer;
    private EditText mPass;
    private EditText mNick;
    private TextView mMan;
    private TextView mWoman;
    private TextView mSpread;
    private CheckBox mAgree;
    private TextView mProtocol;
    private TextView mRegister;

    private RegisterDao mRegisterDao;
    private VerifyCodeDao mVerifyCodeDao;
    private PopSpreadsList mPopSpreads;

    // 性别：1 男 0 女
    private String mGender = "1";
    // 选中的推荐码，"" 为无
    private String mSpreadCode = "";

    private Timer mTimer;
    /**
     * Countdown length in seconds, counted down by one-second ticks.
     */
    private final int TIMETNUMBER = 30;
    private final static int STARTTIMER = 9;
    private final static int UPDATENUMBER = 10;
    /**
     * Seconds left; reset to TIMETNUMBER whenever a new countdown starts.
     */
    private int timer_number = TIMETNUMBER;

    /**
     * 计时在后台线程，界面在此更新
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STARTTIMER:// 开始计时
                    // Cancels any running countdown first, so pressing again never leaves two
                    // timers ticking the same counter.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mGetVer.setClickable(false);
                    mTimer = new Timer();
                    setTimerTask();
                    break;
                case UPDATENUMBER:// 更新计时数字
                    updateTextNumber();
                    break;
            }
        }
    };

    private void setTimerTask() {
        timer_number = TIMETNUMBER;
        // First tick after 100 ms, then one every second. The task only posts a message, because
        // the views may be touched only on the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATENUMBER);
            }
        }, 100, 1000);
    }

    private void updateTextNumber() {
        // The first tick shows 29 and the thirtieth shows 0. The thirty-first, about 30.1 s after
        // the start, takes the else branch and makes the button usable again.
        timer_number--;
        if (timer_number >= 0) {
            mGetVer.setText(getResources().getString(R.string.retry_identify_code) + "(" + timer_number + ")");
            mGetVer.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            if (mTimer != null) {
                mTimer.cancel();
            }
            // Pins the counter at 0 after it dipped to -1.
            timer_number = 0;
            mGetVer.setClickable(true);
            mGetVer.setText(getResources().getString(R.string.get_identify_code));
            mGetVer.setBackgroundResource(R.drawable.green_bar_selector);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mPhone = (EditText) findViewById(R.id.input_phone);
        mIden = (EditText) findViewById(R.id.input_identify);
        mGetVer = (TextView) findViewById(R.id.identify_get);
        mPass = (EditText) findViewById(R.id.input_pass);
        mNick = (EditText) findViewById(R.id.input_nick);
        mMan = (TextView) findViewById(R.id.gender_man);
        mWoman = (TextView) findViewById(R.id.gender_woman);
        mSpread = (TextView) findViewById(R.id.spread_select);
        mAgree = (CheckBox) findViewById(R.id.agree_check);
        mProtocol = (TextView) findViewById(R.id.register_protocol);
        mRegister = (TextView) findViewById(R.id.register_now);
    }

    @Override
    public void initDatas() {
        mRegisterDao = new RegisterDao();
        mRegisterDao.setResultListener(this);
        mVerifyCodeDao = new VerifyCodeDao();
        mVerifyCodeDao.setResultListener(this);
        setGender("1");
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGetVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, not whether the text is digits; check() opens with
                // the same test.
                if (mPhone.getText().toString().length() < 11) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.phone_lenght_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                getVerifyCode();
                // The countdown starts as soon as the request is queued, without waiting for the
                // server, and keeps running if the code request fails.
                mHandler.sendEmptyMessage(STARTTIMER);
            }
        });
        mMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGender("1");
            }
        });
        mWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGender("0");
            }
        });
        mSpread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpreads(v);
            }
        });
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WapActivity.class);
                intent.putExtra("url", getProtocolUrl());
                startActivity(intent);
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * "1" selects man and "0" woman. The selected state on both views shows the choice, and
     * mGender is sent as is with the registration.
     */
    private void setGender(String gender) {
        mGender = gender;
        mMan.setSelected(gender.equals("1"));
        mWoman.setSelected(gender.equals("0"));
    }

    /**
     * 注册协议页：服务器地址同目录下的 agreement
     */
    private String getProtocolUrl() {
        // Loads the server address when baseURL is still empty, so the link can be built even if
        // no request has configured it yet.
        if (BaseRequest.baseURL.equals("")) {
            BaseRequest.configure();
        }
        String base = BaseRequest.baseURL;
        int slash = base.lastIndexOf('/');
        // Drops the last path segment only when the last slash lies past the two slashes after the
        // scheme. When those two are the only slashes, lastIndexOf equals indexOf("//") + 1, the
        // test fails, and the base is kept whole before "/agreement" is added.
        if (slash > base.indexOf("//") + 1) {
            base = base.substring(0, slash);
        }
        return base + "/agreement";
    }

    /**
     * 推荐码：弹窗关闭后读取所选（取消时为空，保持原选择）
     */
    private void showSpreads(View parent) {
        // A new popup is built on every click, so its selection starts empty. The earlier choice
        // survives only in mSpreadCode and the label.
        mPopSpreads = new PopSpreadsList(this);
        mPopSpreads.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied before the popup is shown.
                backgroundAlpha(1f);
                // An empty name means nothing was chosen, so the previous code and label are kept.
                if (!mPopSpreads.selectname.equals("")) {
                    mSpreadCode = mPopSpreads.selectid;
                    mSpread.setText(mPopSpreads.selectname);
                }
            }
        });
        backgroundAlpha(0.5f);
        mPopSpreads.showCenter(parent);
    }

    private void getVerifyCode() {
        mVerifyCodeDao.mobile = mPhone.getText().toString();
        // 注册时手机号须未注册
        mVerifyCodeDao.exist = "0";
        mVerifyCodeDao.loadData();
    }

    private boolean check() {
        // Checks run in screen order and stop at the first failure, so only one toast appears at a
        // time.
        if (mPhone.getText().toString().length() < 11) {
            Toast.makeText(this, getResources().getString(R.string.phone_lenght_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mIden.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.vertify_lenght_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mPass.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.pass_lenght_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the nickname is trimmed. The password and code just have to be non-empty, and any
        // spaces in them are sent as typed.
        if (mNick.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.input_nick), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mAgree.isChecked()) {
            Toast.makeText(this, "请先同意注册协议", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void register() {
        if (check()) {
            mRegisterDao.mobile = mPhone.getText().toString();
            mRegisterDao.verify_code = mIden.getText().toString();
            mRegisterDao.password = mPass.getText().toString();
            mRegisterDao.nickName = mNick.getText().toString().trim();
            mRegisterDao.gender = mGender;
            mRegisterDao.spread_code = mSpreadCode;
            // A null ANDROID_ID is sent as "", so device_id is never null.
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mRegisterDao.device_id = device == null ? "" : device;
            // Blocks a second tap while the request is pending; onDataFailed re-enables the
            // button, and success closes the page.
            mRegister.setClickable(false);
            mRegisterDao.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, so no UPDATENUMBER messages arrive after the page is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // A successful code request needs no reaction here; only a finished registration saves the
        // login and closes the page.
        if (dao.equals(mRegisterDao)) {
            Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
            // 注册即登录
            UserInfo.saveToken(this);
            AipayRefresh.getInstance().user_refresh = true;
            KtvApplication.getInstance().loginHx(userinfo.hxname);
            // RESULT_OK tells the calling screen that the user is now registered and logged in.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // Either DAO's error is shown as a toast, but only a failed registration re-enables the
        // button; a failed code request leaves the countdown running.
        if (dao.equals(mRegisterDao)) {
            mRegister.setClickable(true);
        }
        Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
