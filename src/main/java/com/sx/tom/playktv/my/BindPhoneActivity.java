/*
 * Binds a phone number. The user types a phone and a verification code. "Get code" asks for a code
 * through VerifyCodeDao and starts a 30-second countdown on the button. Confirm checks the input,
 * sends it through RetrievePasswordDao, and closes the screen on success. Both DAOs report to this
 * activity, and the callbacks tell them apart with equals. The countdown runs on a Timer thread
 * that only posts messages; mHandler updates the button on the main thread.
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

public class BindPhoneActivity extends BaseActivity implements BaseDAOListener{
    private CommonTitle mTitle;
    private EditText mPhone;
    private EditText mIden;
    private TextView mGetVer;
    private TextView mConfirm;
    private RetrievePasswordDao mChange;
    private VerifyCodeDao mVerifyCodeDao;
    private Timer mTimer;
    /**
     * Message codes for mHandler: STARTTIMER starts a countdown, and UPDATENUMBER marks one tick.
     */
    private static final int UPDATENUMBER = 10;
    private static final int STARTTIMER = 9;
    private final int TIMETNUMBER = 30;//倒计时时间
    private int timer_number = TIMETNUMBER;
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle)findViewById(R.id.common_title);
        mPhone = (EditText)findViewById(R.id.input_phone);
        mIden = (EditText)findViewById(R.id.input_identify);
        mGetVer = (TextView)findViewById(R.id.identify_get);
        mConfirm = (TextView)findViewById(R.id.confrim_phone);
    }

    @Override
    public void initDatas() {
        mChange = new RetrievePasswordDao();
        mChange.setResultListener(this);
        mVerifyCodeDao = new VerifyCodeDao();
        mVerifyCodeDao.setResultListener(this);
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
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
                getVerifyCode();
                // The countdown starts on every tap, before the request answers, and even when the
                // phone field is empty.
                mHandler.sendEmptyMessage(STARTTIMER);
            }
        });
    }
    private void getVerifyCode(){
        mVerifyCodeDao.mobile = mPhone.getText().toString();
        mVerifyCodeDao.exist = "1";
        mVerifyCodeDao.loadData();
    }
    private void uploadData(){
        if(check()){
            mChange.mobile = mPhone.getText().toString();
            mChange.verify_code = mIden.getText().toString();
            mChange.loadData();
        }
    }
    private boolean check(){
        boolean flag = false;
        // Only the length is checked: at least 11 characters, digits or not. After that, an empty
        // code is rejected.
        if(mPhone.getText().toString().length() < 11){
            Toast.makeText(this, getResources().getString(R.string.phone_lenght_error), Toast.LENGTH_SHORT).show();
        }else if(mIden.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.vertify_lenght_error), Toast.LENGTH_SHORT).show();
        }else{
            flag = true;
        }
        return flag;
    }
    @Override
    public void onDataLoaded(BaseDAO dao) {
        // A successful code request needs no action. Only a successful bind shows a toast and
        // finishes.
        if(dao.equals(mVerifyCodeDao)){

        }else if(dao.equals(mChange)){
            Toast.makeText(this, "修改成功",Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if(dao.equals(mVerifyCodeDao)){
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();

        }else if(dao.equals(mChange)){
            Toast.makeText(this, dao.getErrorMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Resets the counter to 30, then ticks after 100 ms and every 1000 ms after that.
     * TimerTask.run is on the timer thread, so it only posts UPDATENUMBER, and the views are
     * changed on the main thread.
     */
    private void setTimerTask(){
        timer_number = TIMETNUMBER;
        mTimer.schedule(new TimerTask(){

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(UPDATENUMBER);
                        }

                    }, 100, 1000);
    }
    private void updateTextNumber(){
        // The counter drops before it is shown, so the first tick shows 29 and the 30th shows 0.
        // The 31st tick reaches -1, which stops the timer and restores the button's text,
        // background and clickability.
        timer_number--;
        if(timer_number >=0){
            mGetVer.setText(getResources().getString(R.string.retry_identify_code) + "(" + timer_number + ")");
            mGetVer.setBackgroundColor(Color.parseColor("#000000"));
        }else{
            if(mTimer != null)
                mTimer.cancel();
            timer_number = 0;
            mGetVer.setClickable(true);
            mGetVer.setText(getResources().getString(R.string.get_identify_code));
            mGetVer.setBackgroundResource(R.drawable.green_bar_selector);
        }
    }
    /**
     * Created in a field initializer while the activity is constructed, so it handles messages on
     * the main thread's looper.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STARTTIMER:
                    // Any earlier timer is stopped first, so two countdowns never run at once. The
                    // button stays unclickable until the countdown ends.
                    if(mTimer!=null){
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mGetVer.setClickable(false);
                    mTimer = new Timer();
                    setTimerTask();
                    break;
                case UPDATENUMBER:
                    updateTextNumber();
                    break;
            }
        };
    };
}
