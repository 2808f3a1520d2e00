/*
 * Resets a password from a phone number, a new password and a verification code. Tapping the
 * get-code view sends the number through a VerifyCodeDao and starts a 30-tick countdown. During
 * the countdown a Timer posts a message each second to mHandler, which updates the label and makes
 * the view tappable again when the count runs out. Tapping confirm validates the three fields and
 * sends them through a RetrievePasswordDao. Both DAOs are built once in initDatas and reused, and
 * the result callbacks tell them apart by equality.
 */
package com.sx.tom.playktv.my;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassActivity extends BaseActivity implements BaseDAOListener {

    private CommonTitle mTitle;

    private EditText mPhone;

    private EditText mPass;

    private EditText mIden;

    private TextView mGetVer;

    private TextView mConfirm;

    private RetrievePasswordDao mChange;

    private VerifyCodeDao mVerifyCodeDao;

    /**
     * Each TimerTask runs on the Timer's own thread, so it only posts messages. This Handler,
     * created along with the activity, runs those messages on the thread that created it, and that
     * is where the label is changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STARTTIMER:// 开始计时
                    // Cancels any countdown still running, so a repeated start does not leave two
                    // timers ticking.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // Blocks further taps until updateTextNumber makes the view tappable again at
                    // the end of the count.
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

    private Timer mTimer;

    /**
     * Length of the countdown, in one-second ticks.
     */
    private final int TIMETNUMBER = 30;

    /**
     * STARTTIMER and UPDATENUMBER are the message codes that handleMessage switches on; they only
     * need to differ.
     */
    private final static int STARTTIMER = 9;

    private int timer_number = TIMETNUMBER;

    private final static int UPDATENUMBER = 10;

    /**
     * The checks run in order and stop at the first failure, showing one toast. The phone needs at
     * least 11 characters, so a longer number passes. The other two fields only need to be
     * non-empty, so a value of spaces passes.
     */
    private boolean check() {
        if (mPhone.getText().toString().length() < 11) {
            Toast.makeText(ForgetPassActivity.this, getResources().getString(R.string.phone_lenght_error), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (mPass.getText().toString().equals("")) {
            Toast.makeText(ForgetPassActivity.this, getResources().getString(R.string.pass_lenght_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mIden.getText().toString().equals("")) {
            Toast.makeText(ForgetPassActivity.this, getResources().getString(R.string.vertify_lenght_error), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    private void setTimerTask() {

        // Reset here so each new countdown starts from 30, even when an earlier one was cut short.
        timer_number = TIMETNUMBER;
        // The first tick comes after 100 ms, then one every 1000 ms. Ticks 1 to 30 show 29 down to
        // 0. Tick 31, about 30.1 s after the start, takes the count to -1 and ends the countdown.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 更新倒计时
                mHandler.sendEmptyMessage(UPDATENUMBER);
            }
        }, 100, 1000);

    }

    private void updateTextNumber() {
        timer_number--;
        if (timer_number >= 0) {
            mGetVer.setText(getResources().getString(R.string.retry_identify_code) + "(" + timer_number + ")");
            mGetVer.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            // Stops the ticks and restores the view: timer_number goes from -1 back to 0, and the
            // view becomes tappable again with its first label and background selector.
            if (mTimer != null) {
                mTimer.cancel();
            }
            timer_number = 0;
            mGetVer.setClickable(true);// 开启监听事件
            mGetVer.setText(getResources().getString(R.string.get_identify_code));
            mGetVer.setBackgroundResource(R.drawable.green_bar_selector);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_passport);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mPhone = (EditText) findViewById(R.id.input_phone);
        mPass = (EditText) findViewById(R.id.input_pass);
        mIden = (EditText) findViewById(R.id.input_identify);
        mGetVer = (TextView) findViewById(R.id.identify_get);
        mConfirm = (TextView) findViewById(R.id.confrim_phone);
    }

    @Override
    public void initDatas() {
        // Both DAOs last for the whole screen, so each request overwrites their fields instead of
        // building new ones.
        mChange = new RetrievePasswordDao();
        mChange.setResultListener(this);

        mVerifyCodeDao = new VerifyCodeDao();
        mVerifyCodeDao.setResultListener(this);
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadData();
            }
        });

        mGetVer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown starts on every tap whatever the request's outcome, and the number
                // is not checked first, so an empty or short number is still sent.
                getVerifyCode();
                mHandler.sendEmptyMessage(STARTTIMER);
            }
        });
    }

    private void getVerifyCode() {
        mVerifyCodeDao.mobile = mPhone.getText().toString();
        mVerifyCodeDao.exist = "1";
        mVerifyCodeDao.loadData();
    }

    private void uploadData() {
        if (check()) {
            mChange.mobile = mPhone.getText().toString();
            mChange.password = mPass.getText().toString();
            mChange.verify_code = mIden.getText().toString();
            mChange.loadData();
        }
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // A successful code request needs nothing more, because the countdown already started on
        // tap.
        if (dao.equals(mVerifyCodeDao)) {

        } else if (dao.equals(mChange)) {
            Toast.makeText(ForgetPassActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        // Both kinds of failure show the DAO's own error message, and the screen stays open.
        if (dao.equals(mVerifyCodeDao)) {
            Toast.makeText(ForgetPassActivity.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (dao.equals(mChange)) {
            Toast.makeText(ForgetPassActivity.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
