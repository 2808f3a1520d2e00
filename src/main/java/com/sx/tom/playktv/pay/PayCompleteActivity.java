/*
 * Shows the payment-complete screen: binding its views raises the isneed flag on the shared
 * AipayRefresh instance, and the right title button closes the screen.
 */
package com.sx.tom.playktv.pay;

import android.view.View;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.ui_view.DoubleIconTitle;

public class PayCompleteActivity extends BaseActivity {
	private DoubleIconTitle mTitle;
	private AipayRefresh aipayRefresh=AipayRefresh.getInstance();
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pay_complete);
	}

	@Override
	public void findViews() {
		mTitle=(DoubleIconTitle) findViewById(R.id.common_title);
		// This runs in findViews, so the flag is already set once the screen is built, before the
		// user presses anything.
		aipayRefresh.isneed=true;
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void clickEvents() {
		mTitle.setOnRightEvent(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

}
