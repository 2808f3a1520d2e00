/*
 * Takes a withdrawal account and amount, checks them, asks for confirmation in a dialog and sends
 * the request through WithdrawDao. The balance arrives in the "money" intent extra and caps the
 * amount. A TextWatcher keeps the amount field to at most two decimals, and the two payment icons
 * set type, which is sent as pay_method. On success the screen closes and opens Success with the
 * amount, type and account. On failure the DAO's error message is shown in a toast and the form
 * stays.
 */
package com.sx.tom.playktv.merchants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.Success;
import com.sx.tom.playktv.my.WithdrawDao;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;

import java.util.HashMap;

/**
 * 提现
 */
public class Withdrawals extends BaseActivity implements BaseDAOListener {

    private ImageView img_wx, img_zfb;
    private CommonTitle mTitle;
    private Button btn_zc;
    private EditText ed_zh, ed_je;
    /**
     * Payment method code sent as pay_method: "2" by default and after tapping img_wx, "1" after
     * tapping img_zfb.
     */
    private String type = "2";
    private TextView text_aa, text_ss;
    private WithdrawDao mWithdrawDao;
    private int status;
    private double moey;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ithdrawals);
    }

    @Override
    public void findViews() {
        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        btn_zc = (Button) findViewById(R.id.btn_zc);

        ed_zh = (EditText) findViewById(R.id.ed_zh);
        text_aa = (TextView) findViewById(R.id.text_aa);
        text_ss = (TextView) findViewById(R.id.text_ss);

        mTitle = (CommonTitle) findViewById(R.id.common_title);
        ed_je = (EditText) findViewById(R.id.ed_je);
        // Available balance, 0 when the extra is missing; acsuccess rejects any larger amount.
        moey = getIntent().getDoubleExtra("money", 0.00);
        ed_je.setHint("可提现金额为" + moey + "元");
        ed_je.setHintTextColor(Color.GRAY);
    }

    @Override
    public void initDatas() {
        mWithdrawDao = new WithdrawDao();
        mWithdrawDao.setResultListener(this);
        ed_je.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 小数点后最多保留两位
                if (s.toString().contains(".")) {
                    // Digits after the point are the length minus one minus the point index. For
                    // "12.345" that is 6-1-2 = 3, so the text is cut at index 2+3, giving "12.34",
                    // and setSelection puts the caret at the end of the shorter text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        ed_je.setText(s);
                        ed_je.setSelection(s.length());
                    }
                }

                // 以0开头时只允许后接小数点
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // If the text starts with 0, a second character other than "." cuts the text
                    // back to that leading 0, while text such as "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_je.setText(s.subSequence(0, 1));
                        ed_je.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = s.toString().length();

                // A lone "0" or "." is cleared, so the field never rests on just one of these
                // characters.
                if (length == 1 && text.equals("0")) {
                    s.clear();
                }
                if (length == 1 && text.equals(".")) {
                    s.clear();
                }

            }
        });

    }

    public void withdraw() {
        // The member id field is filled with the stored user token.
        mWithdrawDao.mem_id = UserInfo.getInstance().token;
        // The amount is sent in hundredths as an integer string, for example "12.5" becomes
        // "1250". It is rounded, since "19.99" times 100 is 1998.99... as a double.
        mWithdrawDao.amount = Math.round(Double.parseDouble(ed_je.getText()
                .toString()) * 100) + "";
        mWithdrawDao.account = ed_zh.getText().toString();
        mWithdrawDao.pay_method = type;
        mWithdrawDao.loadData();
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false: empty account,
     * empty amount, amount above moey, then an amount of exactly "0". For example, with moey at
     * 30, an amount of "50" fails the third check.
     */
    public boolean acsuccess() {
        boolean acsuccess = false;

        if (ed_zh.getText().toString().equals("")) {
            Toast.makeText(this, "请输入您的账号", Toast.LENGTH_SHORT).show();
            return acsuccess;
        } else if (ed_je.getText().toString().equals("")) {
            Toast.makeText(this, "请输入您要转出的金额", Toast.LENGTH_SHORT).show();
            return acsuccess;
        } else if (Double.parseDouble(ed_je.getText().toString()) > moey) {
            Toast.makeText(this, "您最多可提现的金额为" + moey + "元", Toast.LENGTH_SHORT)
                    .show();
            return acsuccess;
        } else if (ed_je.getText().toString().equals("0")) {
            Toast.makeText(this, "输入的金额不能为0", Toast.LENGTH_SHORT).show();
            return acsuccess;
        }

        acsuccess = true;
        return acsuccess;

    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_zc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog repeats the account and amount, and only its positive button calls
                // withdraw, so nothing is sent before the user confirms.
                if (acsuccess()) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(Withdrawals.this)
                            .setTitle("提示")
                            .setMessage(
                                    "请确定你输入账号:"
                                            + ed_zh.getText().toString()
                                            + " 金额:"
                                            + ed_je.getText().toString())
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            withdraw();
                                            dialog.dismiss();

                                        }

                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            dialog.dismiss();
                                        }
                                    });
                    dialog.show();
                }
            }
        });
        img_wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_aa.setVisibility(View.VISIBLE);
                text_ss.setVisibility(View.GONE);
                type = "2";
            }
        });
        img_zfb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_aa.setVisibility(View.GONE);
                text_ss.setVisibility(View.VISIBLE);
                type = "1";
            }
        });
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        if (dao.equals(mWithdrawDao)) {
            status = mWithdrawDao.toStatus();
            // Success receives "jine" as the entered amount, "lx" as the payment type and "zh" as
            // the account, all read from the fields before the screen closes.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("jine", ed_je.getText().toString());
            map.put("lx", type);
            map.put("zh", ed_zh.getText().toString());
            // finish only marks this screen to close, so the next call still starts Success, and
            // going back from there does not return to this form.
            finish();
            ActivityUtil.gotoActivity(this, Success.class, map);
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mWithdrawDao)) {
            // On failure the form stays filled, so the user can correct it and submit again.
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
