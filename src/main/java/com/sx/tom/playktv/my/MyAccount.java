/*
 * Shows the member's balance and links to the withdrawal-record list and the withdrawal screen.
 * MyMoneyDao is loaded with the UserInfo token in initDatas and again in every onResume.
 * onDataLoaded stores money and total_money and shows the balance divided by 100. The withdraw
 * button checks total_money to choose between a minimum-amount dialog and opening Withdrawals with
 * the balance.
 */
package com.sx.tom.playktv.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.merchants.Present;
import com.sx.tom.playktv.merchants.Withdrawals;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;

public class MyAccount extends BaseActivity implements BaseDAOListener {

	private TextView text_money;// 余额显示
	private Button btn_tx;// 点击提现按钮 跳转提现页面
	private ImageView img_jl;
	private double total_money;// 总金额

	private CommonTitle mTitle;
	private MyMoneyDao myMoneyDao;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_zhtx);

	}

	@Override
	public void findViews() {
		btn_tx = (Button) findViewById(R.id.btn_tx);
		text_money = (TextView) findViewById(R.id.text_money);
		mTitle = (CommonTitle) findViewById(R.id.common_title);
		img_jl = (ImageView) findViewById(R.id.img_jl);
	}

	public void myMoney() {

		// The UserInfo token, which LoginDao fills from the response "id", is used as the member
		// id.
		myMoneyDao.member_id = UserInfo.getInstance().token;
		myMoneyDao.loadData();
	}

	@Override
	public void initDatas() {

		myMoneyDao = new MyMoneyDao();
		myMoneyDao.setResultListener(this);
		myMoney();
	}

	@Override
	public void clickEvents() {

		mTitle.setOnBackEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提现记录列表
		img_jl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ActivityUtil.gotoActivity(MyAccount.this, Present.class);
			}
		});

		btn_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast applies before the division, so the check uses whole units: 4999.0 →
				// 4999 → 49 shows the dialog, while 5000.0 → 50 continues.
				if (((int) total_money / 100) < 50) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MyAccount.this)
							.setTitle("提示").setMessage("您的账户总金额不足50元")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				} else {
					Bundle bundle = new Bundle();
					// This is double division, so a balance of 1234 is passed under "money" as
					// 12.34.
					bundle.putDouble("money", money / 100);
					ActivityUtil.gotoActivity(MyAccount.this,
							Withdrawals.class, bundle);
				}

			}
		});

	}
	
	@Override
	protected void onResume() {
		// Reloads the balance each time the screen returns to the front, for example after coming
		// back from Withdrawals.
		myMoney();
		super.onResume();
	}

	private double money;// 余额

	@Override
	public void onDataLoaded(BaseDAO dao) {

		if (dao.equals(myMoneyDao)) {
			money = myMoneyDao.getMoney();
			total_money = myMoneyDao.getTotal_money();
			text_money.setText(money / 100 + "");
		}

	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(myMoneyDao)) {
			// Only the label is reset. money and total_money keep their last loaded values, so the
			// withdraw button still uses them.
			text_money.setText("0.0");
			Toast.makeText(MyAccount.this,
					dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}

	}

}
