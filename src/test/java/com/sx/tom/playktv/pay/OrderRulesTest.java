/*
 * Calls the server's answers directly, with no screens, to check the rules that ordering rests on.
 * A discount quote lists only the coupons the order reaches, and a coupon lowers the total once
 * and returns when the order is cancelled. Paying or cancelling is refused for any order that is
 * not unpaid. Every call goes through call(), which adds the logged-in member's token, so
 * OrderListTest.login must run first.
 */
package com.sx.tom.playktv.pay;

import static org.junit.Assert.assertEquals;

import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.OrderListTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The stand-in's rules that booking and payment rest on: price with a coupon, order states. */
public class OrderRulesTest extends ServerTestBase {

	/**
	 * The pairs alternate key and value: call("cancelOrder", "order_id", id) sends {mem_id,
	 * order_id}. An odd count runs past the array at kv[i + 1], and a key that is not a String
	 * throws ClassCastException.
	 */
	private JSONObject call(String api, Object... kv) throws Exception {
		JSONObject p = new JSONObject().put("mem_id", UserInfo.getInstance().token);
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], kv[i + 1]);
		}
		return server.answer(api, p);
	}

	private JSONArray snacks() throws Exception {
		// One goods line of one item; arrive_date is a fixed Unix time in seconds.
		return new JSONArray().put(new JSONObject().put("id", "10192").put("arrive_date", "1767000000").put("count", "1"));
	}

	/**
	 * Joins the ids with no separator: coupons 1, 2 and 3 give "123". This reads unambiguously
	 * only while every id has one digit.
	 */
	private String couponIds(JSONArray coupons) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < coupons.length(); i++) {
			ids.append(coupons.getJSONObject(i).getInt("coupon_id"));
		}
		return ids.toString();
	}

	@Test
	public void aCouponNeedsItsMinimumLowersThePriceOnceAndComesBackOnCancel() throws Exception {
		OrderListTest.login(server);
		JSONObject quote = call("discounts", "shop_id", "101", "goods", snacks()).getJSONObject("data");
		// 6800 is 68.00 yuan in hundredths.
		assertEquals(6800, quote.getInt("original_price"));
		assertEquals("23", couponIds(quote.getJSONArray("coupons"))); // coupon 1 needs 100 yuan

		JSONObject refused = call("createOrder", "shop_id", "101", "mobile", "13800000001", "goods", snacks(),
				"type", "2", "coupon_id", "1");
		assertEquals("订单金额不足，不能使用该抵扣券", refused.getString("msg"));
		String id = call("createOrder", "shop_id", "101", "mobile", "13800000001", "goods", snacks(),
				"type", "2", "coupon_id", "2").getJSONObject("data").getString("order_id");
		// Coupon 2 takes the total from 6800 to 6300, 5 yuan off, and it is used up, so only
		// coupons 1 and 3 remain.
		assertEquals(6300, server.store.orders.get(0).getInt("total"));
		assertEquals("13", couponIds(call("myCoupons", "page", "1").getJSONArray("data")));

		call("cancelOrder", "order_id", id);
		// Cancelling gives coupon 2 back, so all three are listed again.
		assertEquals("123", couponIds(call("myCoupons", "page", "1").getJSONArray("data")));
	}

	@Test
	public void onlyAnUnpaidOrderCanBePaidOrCancelled() throws Exception {
		OrderListTest.login(server);
		String paid = OrderListTest.book(server, false, "10191");
		String cancelled = OrderListTest.book(server, false, "10192");
		// orders.get(0) is the first order booked, the one called paid. Its payment notice marks
		// it paid, while the second is cancelled next.
		server.answer("payNotify", new JSONObject().put("out_trade_no", server.store.orders.get(0).getString("order_no"))
				.put("trade_status", "TRADE_SUCCESS"));
		assertEquals("只有待付款的订单可以取消", call("cancelOrder", "order_id", paid).getString("msg"));
		call("cancelOrder", "order_id", cancelled);
		assertEquals("该订单不是待付款状态", call("aliPay", "order_id", cancelled, "sp_id", "211").getString("msg"));
		assertEquals("该订单不是待付款状态", call("weixinPrepaidId", "order_id", paid).getString("msg"));
		// Both orders stay in the full list. Neither is unpaid any more, so the un_pay filter
		// finds none.
		assertEquals(2, call("myOrders", "page", "1", "status", "all").getJSONArray("data").length());
		assertEquals(0, call("myOrders", "page", "1", "status", "un_pay").getJSONArray("data").length());
	}
}
