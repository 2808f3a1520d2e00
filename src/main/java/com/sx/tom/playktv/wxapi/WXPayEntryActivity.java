/*
 * Shows the outcome of a WeChat payment. The SDK's response arrives in the launch intent or a new
 * intent, and handleIntent routes it to onResp. Only a response of the pay type switches between
 * the success and error text views, and the title's right button closes the screen.
 */
package com.sx.tom.playktv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ui_view.DoubleIconTitle;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private DoubleIconTitle mTitle;
    private TextView mErr, mOk;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.pay_result);
        mTitle = (DoubleIconTitle) findViewById(R.id.common_title);
        mErr =  (TextView) findViewById(R.id.error_state);
        mOk =  (TextView) findViewById(R.id.ok_state);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // The views are found before handleIntent runs because onResp writes to mOk and mErr.
        api.handleIntent(getIntent(), this);
        
        
        mTitle.setOnRightEvent(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			
			// An errCode of 0 shows the success view. -1 and every other code, cancellation
			// included, show the error view instead.
			switch (resp.errCode) {
			case 0: 
				mOk.setVisibility(View.VISIBLE);
				mErr.setVisibility(View.GONE);
				
				
				break;
			case -1:
				mOk.setVisibility(View.GONE);
				mErr.setVisibility(View.VISIBLE);
				break;
			default:
				mOk.setVisibility(View.GONE);
				mErr.setVisibility(View.VISIBLE);
				break;
			}

			
		}
	}
}
