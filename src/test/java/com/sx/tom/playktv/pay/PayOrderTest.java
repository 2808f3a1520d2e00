/*
 * Drives the payment screens through Alipay's PayTask and the WeChat API. PayTask answers
 * cancelled unless setNextResultStatus("9000") was called, and the WeChat result is chosen with
 * setNextPayResult. Each test books an order through OrderListTest, opens a pay screen and checks
 * that a failed payment leaves the pay button clickable for another try. It also checks that
 * success starts PayCompleteActivity or WXPayEntryActivity. The server's side of a payment is then
 * sent as a payNotify, the way Alipay would send it.
 */
package com.sx.tom.playktv.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.OrderListTest;
import com.sx.tom.playktv.net.BaseRequest;
import com.sx.tom.playktv.wxapi.WXEntryActivityss;
import com.sx.tom.playktv.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayOrderTest extends ServerTestBase {

	/** The payment screen as OrderActivity opens it for a new goods order (128 yuan). */
	private PayActivity_wixin payScreen(String orderId) {
		Intent intent = new Intent().putExtra("orderid", orderId).putExtra("price", "128.0").putExtra("sprice", "128.0");
		return Robolectric.buildActivity(PayActivity_wixin.class, intent).setup().get();
	}

	/**
	 * getNextStartedActivity hands each intent out once, so the intent polled is kept in a
	 * one-element array. A local variable cannot be assigned inside the lambda.
	 */
	private Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void alipayFailsThenTheUserPaysAgainAndTheOrderIsPaid() throws Exception {
		OrderListTest.login(server);
		String id = OrderListTest.book(server, false, "10191");
		PayActivity_wixin pay = payScreen(id);
		View button = pay.findViewById(R.id.pay);
		// No result status was set, so PayTask answers 6001 (cancelled), and the screen shows its
		// failure toast.
		button.performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());

		// The status applies only to the next pay() call and is cleared as it is taken.
		PayTask.setNextResultStatus("9000");
		button.performClick();
		assertEquals(PayCompleteActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Alipay's notice to the server, as its notify_url receives it
		JSONObject order = server.store.orders.get(0);
		server.answer("payNotify", new JSONObject().put("out_trade_no", order.getString("order_no"))
				.put("trade_status", "TRADE_SUCCESS"));
		// Status 2 is what the order holds once the TRADE_SUCCESS notice is handled.
		assertEquals(2, order.getInt("status"));
		// The member is credited 12800 coin, the 128.0 yuan order in hundredths.
		assertEquals(12800, server.store.member(order.getString("mem_id")).getInt("coin"));
	}

	@Test
	public void weixinAnswersUnpaidUnlessPaid() throws Exception {
		OrderListTest.login(server);
		PayActivity_wixin pay = payScreen(OrderListTest.book(server, false, "10191"));
		pay.findViewById(R.id.weixin_layout).performClick();
		pay.findViewById(R.id.pay).performClick();
		// The screen only starts WXPayEntryActivity, so the test builds it from that intent to see
		// the result it shows.
		Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.error_state).getVisibility());

		assertTrue(pay.findViewById(R.id.pay).isClickable()); // back on the same screen, the user pays again
		// 0 is the WeChat success code, which the next pay answers with.
		WXAPIFactory.setNextPayResult(0);
		pay.findViewById(R.id.pay).performClick();
		result = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.ok_state).getVisibility());
		assertFalse(result.findViewById(R.id.error_state).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theAlipayOnlyCopiesPayAgainAfterAFailureWhenStartedDirectly() throws Exception {
		OrderListTest.login(server);
		// Both copies are checked in the same way, each with an order of its own.
		for (Class<? extends Activity> copy : java.util.Arrays.asList(PayActivity.class, PayActivity_ext.class)) {
			Intent intent = new Intent().putExtra("orderid", OrderListTest.book(server, false, "10191")).putExtra("price", "128.0");
			Activity pay = Robolectric.buildActivity(copy, intent).setup().get();
			// Clears the toast of the previous pass, so the wait below sees this screen's failure
			// and not the earlier one.
			ShadowToast.reset();
			pay.findViewById(R.id.pay).performClick();
			waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(pay.findViewById(R.id.pay).isClickable());
			PayTask.setNextResultStatus("9000");
			pay.findViewById(R.id.pay).performClick();
			assertEquals(PayCompleteActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void theWeChatEntryCopyPaysAgainAfterAFailureAndKeepsTheServer() throws Exception {
		OrderListTest.login(server);
		// The base URL is kept so the test can check that the WeChat path leaves
		// BaseRequest.baseURL unchanged.
		String id = OrderListTest.book(server, false, "10191"), base = BaseRequest.baseURL;
		Activity pay = Robolectric.buildActivity(WXEntryActivityss.class,
				new Intent().putExtra("orderid", id).putExtra("price", "128.0")).setup().get();
		View button = pay.findViewById(R.id.pay);
		button.performClick(); // Alipay, which answers unpaid
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());
		pay.findViewById(R.id.weixin_layout).performClick();
		button.performClick(); // WeChat: the order loads, WeChat answers unpaid
		assertEquals(WXPayEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(base, BaseRequest.baseURL);
		assertTrue(button.isClickable());
		// Cancels the order on the server directly, so the next WeChat attempt finds it no longer
		// unpaid.
		server.answer("cancelOrder", new JSONObject().put("mem_id", UserInfo.getInstance().token).put("order_id", id));
		button.performClick(); // the WeChat order is refused
		waitFor(() -> "该订单不是待付款状态".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());
	}
}
