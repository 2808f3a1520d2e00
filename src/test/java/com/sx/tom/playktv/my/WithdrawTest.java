/*
 * Covers withdrawing money from the account balance. openWithdrawals logs in with a balance in
 * cents and waits for MyAccount to show it in yuan. It then follows the withdraw button to the
 * Withdrawals form, or returns null when no screen is started. The tests fill the form and
 * confirm, then check the success screen, the member's stored money and the records list. They
 * also check the order in which two balance answers are shown, and the form's input rules.
 * Balances are stored in cents and shown in yuan with one decimal; for example, 10000 appears as
 * "100.0".
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.merchants.Present;
import com.sx.tom.playktv.merchants.Withdrawals;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WithdrawTest extends ServerTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** My account (as the My tab opens it) with the balance loaded, then its withdraw button. */
	private Withdrawals openWithdrawals(int balanceCents) throws Exception {
		OrderListTest.login(server).put("money", balanceCents);
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		// balanceCents / 100.0 + "" yields the text the screen is expected to show; for example,
		// 6000 becomes "60.0".
		waitFor(() -> text(account, R.id.text_money).equals(balanceCents / 100.0 + ""));
		account.findViewById(R.id.btn_tx).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		// Returns null when the account screen starts nothing, which happens when the balance is
		// refused before the form opens.
		return next == null ? null : Robolectric.buildActivity(Withdrawals.class, next).setup().get();
	}

	@Test
	public void theBalanceIsWithdrawnAndListedInTheRecords() throws Exception {
		Withdrawals form = openWithdrawals(10000);
		((EditText) form.findViewById(R.id.ed_zh)).setText("13800000001");
		((EditText) form.findViewById(R.id.ed_je)).setText("19.99");
		form.findViewById(R.id.btn_zc).performClick();
		// The request is sent only once the confirm dialog is accepted; idling then runs whatever
		// the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		Activity success = Robolectric.buildActivity(Success.class, next[0]).setup().get();
		assertEquals("19.99", text(success, R.id.text_je));
		assertEquals("微信", text(success, R.id.text_lx));
		JSONObject member = server.store.member(UserInfo.getInstance().token);
		// 19.99 yuan is 1999 cents, so a balance of 10000 must drop to 8001.
		assertEquals(10000 - 1999, member.getInt("money"));

		Activity records = Robolectric.buildActivity(Present.class).setup().get();
		ListView list = records.findViewById(R.id.list_txjl);
		// The records fill in asynchronously; a count of exactly 1 means the withdrawal was listed
		// once.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("¥19.99", ((TextView) row.findViewById(R.id.text_listje)).getText().toString());
		assertEquals("等待审核", ((TextView) row.findViewById(R.id.text_listzt)).getText().toString());
		assertEquals("微信(13800000001)", ((TextView) row.findViewById(R.id.text_listlx)).getText().toString());
	}

	@Test
	public void myAccountShowsItsTwoBalanceAnswersInTheOrderItAsked() throws Exception {
		JSONObject me = OrderListTest.login(server).put("money", 4000);
		KtvServer.Api money = server.apis.get("myMoney");
		// Wraps the saved myMoney API. The first call computes its answer at 4000, raises the
		// balance to 8000 and then waits on the store for up to 1000 ms. The second call answers
		// 8000 and its notifyAll releases the first, so the older answer tends to arrive last.
		server.add("myMoney", p -> {
			Object answer = money.call(p);
			if (me.getInt("money") == 4000) { // the first answer is slow, and meanwhile the balance grows
				me.put("money", 8000);
				server.store.wait(1000);
			}
			server.store.notifyAll();
			return answer;
		});
		// it asks on opening (initDatas) and again on resuming
		ActivityController<MyAccount> account = Robolectric.buildActivity(MyAccount.class).create();
		List<String> shown = new ArrayList<>();
		((TextView) account.get().findViewById(R.id.text_money)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}
			public void afterTextChanged(Editable s) {}
		});
		account.start().resume().visible();
		waitFor(() -> shown.size() == 2);
		// The order must follow the requests, not their arrival: "40.0" first, even though that
		// answer was held back.
		assertEquals(Arrays.asList("40.0", "80.0"), shown);
	}

	@Test
	public void withdrawalChecksAccountAmountBalanceZeroAndTwoDecimals() throws Exception {
		// 4000 cents is 40 yuan, which is below the minimum in the expected alert, so no form
		// opens and the helper returns null.
		assertEquals(null, openWithdrawals(4000));
		assertEquals("您的账户总金额不足50元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Withdrawals form = openWithdrawals(6000);
		EditText account = form.findViewById(R.id.ed_zh), amount = form.findViewById(R.id.ed_je);
		form.findViewById(R.id.btn_zc).performClick();
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		account.setText("pay@example.com");
		form.findViewById(R.id.btn_zc).performClick();
		assertEquals("请输入您要转出的金额", ShadowToast.getTextOfLatestToast());
		amount.setText("60.01");
		form.findViewById(R.id.btn_zc).performClick();
		// 60.01 yuan is more than the 6000-cent balance, which the message shows as 60.0.
		assertEquals("您最多可提现的金额为60.0元", ShadowToast.getTextOfLatestToast());
		// The amount field corrects its own text as it is set: "0" is cleared, and "12.345" is cut
		// to two decimals.
		amount.setText("0");
		assertEquals("", amount.getText().toString());
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
		// over the balance the stand-in refuses too, and keeps the balance
		JSONObject answer = server.answer("withdraw", new JSONObject().put("mem_id", UserInfo.getInstance().token)
				.put("amount", "6001").put("account", "pay@example.com").put("pay_method", "1"));
		assertEquals("余额不足", answer.getString("msg"));
		assertEquals(6000, server.store.member(UserInfo.getInstance().token).getInt("money"));
	}
}
