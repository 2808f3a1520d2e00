/*
 * Shows the result of a payment from values passed in the starting Intent: the amount ("jine"),
 * the channel ("lx") and the account ("zh"). The texts are set in findViews because the Intent is
 * their only source. Both the title back action and the confirm button just close the screen.
 */
package com.sx.tom.playktv.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.ui_view.CommonTitle;

public class Success extends BaseActivity {
    private CommonTitle mTitle;
    private TextView text_je;
    private TextView text_lx;
    private TextView text_zh;
    private Button btn_su;

    private AipayRefresh aipayRefresh = AipayRefresh.getInstance();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_success);
    }

    @Override
    public void findViews() {
        text_je = (TextView) findViewById(R.id.text_je);
        text_lx = (TextView) findViewById(R.id.text_lx);
        text_zh = (TextView) findViewById(R.id.text_zh);
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        btn_su = (Button) findViewById(R.id.btn_su);

        // Concatenating with "" turns a missing extra into the text "null" instead of passing null
        // to setText.
        text_je.setText(getIntent().getStringExtra("jine")+"");
        // An "lx" value of "2" shows the WeChat label and any other value shows the Alipay label;
        // the extra must be present, because equals is called on it.
        if(getIntent().getStringExtra("lx").equals("2")){
        text_lx.setText("微信");}
        else{
            text_lx.setText("支付宝");}
        text_zh.setText(getIntent().getStringExtra("zh")+"");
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
        btn_su.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
