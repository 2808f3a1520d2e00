/*
 * Part of the server stand-in (see KtvServer): orders, payments, coupons, balance, withdrawals, coins.
 * Amounts are in cents. Prices come from the seed's time_ranges (rooms) and goods; the seed's
 * "coupons" are the coupons every member holds until an order (not cancelled) uses one.
 * Order status: 1 unpaid, 2 paid, 3 consumed, 4 expired, 5 cancelled by timeout, 6 cancelled.
 * A payment is settled by the payment service's notice "payNotify" (out_trade_no = the order_no,
 * trade_status TRADE_SUCCESS), which the app never sends: tests send it as Alipay or WeChat would.
 * A paid order earns the member coins, one per yuan paid.
 */
package com.sx.tom.playktv.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class OrderApis {
	static final int PAGE = 10;

	static void register(KtvServer server) {
		Store store = server.store;
		List<JSONObject> coinLog = new ArrayList<>();

		// mem_id, shop_id, ktvs [{range_id, start_time, end_time, arrive_date, count}] or goods
		// [{id, arrive_date, count}] -> original_price, type "2" with the coupons that fit, else "0"
		server.add("discounts", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			JSONObject shop = ShopApis.shop(store, params.optString("shop_id"));
			int price = price(store, shop, params, false).optInt("price");
			JSONArray usable = new JSONArray();
			for (JSONObject c : coupons(store, m.getString("id"))) {
				if (c.optInt("effective") == 1 && c.optInt("min_amount") <= price) {
					usable.put(c);
				}
			}
			return new JSONObject().put("original_price", price).put("type", usable.length() > 0 ? "2" : "0")
					.put("coupons", usable);
		});

		// mem_id, mobile, shop_id, ktvs or goods (as discounts), type ("2": coupon_id applies),
		// coupon_id, uni_value (a repeat returns the same order) -> order_id
		server.add("createOrder", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			String uni = params.optString("uni_value");
			for (JSONObject o : store.orders) {
				if (!uni.equals("") && o.getString("mem_id").equals(m.getString("id")) && o.optString("uni_value").equals(uni)) {
					return new JSONObject().put("order_id", o.getString("id"));
				}
			}
			if (!params.optString("mobile").matches("1\\d{10}")) {
				throw new KtvServer.ApiError("手机号码不正确");
			}
			JSONObject shop = ShopApis.shop(store, params.optString("shop_id"));
			JSONObject item = price(store, shop, params, true);
			int original = item.getInt("price");
			int total = original;
			String couponId = "";
			if (params.optString("type").equals("2")) {
				JSONObject c = coupon(store, m.getString("id"), params.optString("coupon_id"));
				if (c == null || c.optInt("effective") != 1) {
					throw new KtvServer.ApiError("抵扣券不可用");
				}
				if (original < c.optInt("min_amount")) {
					throw new KtvServer.ApiError("订单金额不足，不能使用该抵扣券");
				}
				couponId = String.valueOf(c.getInt("coupon_id"));
				total = Math.max(0, original - c.getInt("money"));
			}
			String id = store.newId();
			JSONObject o = new JSONObject().put("id", id).put("order_no", "KTV" + System.currentTimeMillis() / 1000 + id)
					.put("mem_id", m.getString("id")).put("mobile", params.optString("mobile"))
					.put("status", 1).put("shop_id", shop.getString("id")).put("shop_name", shop.optString("name"))
					.put("address", shop.optString("address")).put("ktv_app_pic", shop.optString("ktv_app_pic"))
					.put("supplier_name", item.getString("name")).put("arrive_date", date(item.optString("arrive_date")))
					.put("start_time", item.optString("start_time")).put("end_time", item.optString("end_time"))
					.put("range_id", item.optString("range_id")).put("room_type_id", item.optString("room_type_id"))
					.put("goods_id", item.optString("goods_id"))
					.put("original_price", original).put("total", total).put("coupon_id", couponId)
					.put("remark", params.optString("remark")).put("uni_value", uni)
					.put("create_time", ShopApis.now()).put("cancel_time", "").put("exchange_time", "").put("commented", 0);
			store.orders.add(o);
			return new JSONObject().put("order_id", id);
		});

		// mem_id, page, status ("all" or "un_pay") -> the member's orders, newest first
		server.add("myOrders", params -> {
			String mem = store.member(params.optString("mem_id")).getString("id");
			boolean unpaid = params.optString("status").equals("un_pay");
			List<JSONObject> list = new ArrayList<>();
			for (int i = store.orders.size() - 1; i >= 0; i--) {
				JSONObject o = store.orders.get(i);
				if (o.getString("mem_id").equals(mem) && (!unpaid || o.getInt("status") == 1)) {
					list.add(o);
				}
			}
			return Store.page(list, params.optInt("page", 1), PAGE);
		});

		// mem_id, order_id: an unpaid order becomes cancelled (6); its coupon is free again
		server.add("cancelOrder", params -> {
			JSONObject o = order(store, params);
			if (o.getInt("status") != 1) {
				throw new KtvServer.ApiError("只有待付款的订单可以取消");
			}
			o.put("status", 6).put("cancel_time", ShopApis.now());
			return new JSONObject().put("order_id", o.getString("id"));
		});

		// mem_id, order_id: removes the order from the member's list
		server.add("deleteOrder", params -> {
			store.orders.remove(order(store, params));
			return null;
		});

		// sp_id, order_id -> ali_pay_info, the signed order string for PayTask.pay
		server.add("aliPay", params -> {
			JSONObject o = payable(store, params.optString("order_id"));
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@playktv.com\"&out_trade_no=\""
					+ o.getString("order_no") + "\"&subject=\"" + o.getString("shop_name") + o.getString("supplier_name")
					+ "\"&total_fee=\"" + String.format("%.2f", o.getInt("total") / 100.0) + "\"&notify_url=\""
					+ store.baseUrl + "/api\"&sp_id=\"" + params.optString("sp_id") + "\"";
			return new JSONObject().put("ali_pay_info", info + "&sign=\"" + store.hash(info.getBytes("UTF-8")) + "\"");
		});

		// order_id, remote_ip -> params for the WeChat PayReq
		server.add("weixinPrepaidId", params -> {
			JSONObject o = payable(store, params.optString("order_id"));
			String prepay = "wx" + o.getString("order_no");
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			JSONObject p = new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "1230000000")
					.put("prepayid", prepay).put("package", "Sign=WXPay").put("noncestr", store.newId() + stamp)
					.put("timestamp", stamp);
			return new JSONObject().put("params", p.put("sign", store.hash(p.toString().getBytes("UTF-8"))));
		});

		// The payment service's notice (not sent by the app): out_trade_no (the order_no),
		// trade_status TRADE_SUCCESS -> the order is paid (2) and the member earns coins
		server.add("payNotify", params -> {
			JSONObject o = null;
			for (JSONObject x : store.orders) {
				if (x.getString("order_no").equals(params.optString("out_trade_no"))) {
					o = x;
				}
			}
			if (o == null) {
				throw new KtvServer.ApiError("订单不存在");
			}
			if (params.optString("trade_status").equals("TRADE_SUCCESS") && o.getInt("status") == 1) {
				o.put("status", 2).put("pay_time", ShopApis.now());
				JSONObject m = store.member(o.getString("mem_id"));
				int earned = o.getInt("total") / 100 * 100;
				m.put("coin", m.optInt("coin") + earned);
				coinLog.add(new JSONObject().put("mem_id", m.getString("id")).put("num", earned).put("type", "1")
						.put("time", ShopApis.now()).put("name", o.getString("shop_name") + o.getString("supplier_name"))
						.put("order_id", o.getString("id")));
			}
			return "success";
		});

		// mem_id, order_id, stars (0-10, half stars doubled), comment: a review of a paid or
		// consumed order, kept in store.comments (type "shop") as the shop's review list reads it
		server.add("newShopComment", params -> {
			JSONObject o = order(store, params);
			if (o.getInt("status") != 2 && o.getInt("status") != 3) {
				throw new KtvServer.ApiError("只有已付款的订单可以评价");
			}
			if (o.optInt("commented") != 0) {
				throw new KtvServer.ApiError("该订单已评价");
			}
			if (params.optString("comment").trim().equals("")) {
				throw new KtvServer.ApiError("请输入评价内容");
			}
			int stars = Math.max(0, Math.min(10, params.optInt("stars")));
			JSONObject m = store.member(o.getString("mem_id"));
			String cid = store.newId();
			JSONObject c = new JSONObject().put("comm_id", cid).put("id", cid).put("type", "shop")
					.put("shop_id", o.getString("shop_id")).put("order_id", o.getString("id"))
					.put("mem_id", m.getString("id")).put("nickname", m.optString("nickname"))
					.put("headportrait", m.optString("headportrait")).put("stars", String.valueOf(stars))
					.put("comment", params.optString("comment").trim()).put("agree", "0").put("disagree", "0")
					.put("create_time", ShopApis.now());
			store.comments.add(c);
			o.put("commented", 1);
			return c;
		});

		// mem_id, page -> the member's coupons not yet used (20 a page)
		server.add("myCoupons", params -> {
			String mem = store.member(params.optString("mem_id")).getString("id");
			return Store.page(coupons(store, mem), params.optInt("page", 1), 20);
		});

		// mem_id -> money (the balance) and total_money (balance plus withdrawals under review)
		server.add("myMoney", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			int pending = 0;
			for (JSONObject w : store.withdrawals) {
				if (w.getString("mem_id").equals(m.getString("id")) && w.getInt("status") == 1) {
					pending += w.getInt("amount");
				}
			}
			return new JSONObject().put("money", m.optInt("money")).put("total_money", m.optInt("money") + pending);
		});

		// mem_id, amount (cents), account, pay_method (1 Alipay, 2 WeChat): lowers the balance,
		// stores the withdrawal under review (1)
		server.add("withdraw", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			int amount;
			try {
				amount = Integer.parseInt(params.optString("amount"));
			} catch (NumberFormatException e) {
				throw new KtvServer.ApiError("金额不正确");
			}
			if (params.optString("account").trim().equals("")) {
				throw new KtvServer.ApiError("请输入您的账号");
			}
			if (amount <= 0) {
				throw new KtvServer.ApiError("输入的金额不能为0");
			}
			if (amount > m.optInt("money")) {
				throw new KtvServer.ApiError("余额不足");
			}
			m.put("money", m.optInt("money") - amount);
			JSONObject w = new JSONObject().put("id", store.newId()).put("mem_id", m.getString("id"))
					.put("amount", amount).put("account", params.optString("account"))
					.put("pay_method", params.optString("pay_method").equals("1") ? 1 : 2).put("status", 1)
					.put("create_time", ShopApis.now()).put("verify_time", "");
			store.withdrawals.add(w);
			return w;
		});

		// mem_id -> the member's withdrawals, newest first
		server.add("withdrawList", params -> {
			String mem = store.member(params.optString("mem_id")).getString("id");
			JSONArray out = new JSONArray();
			for (int i = store.withdrawals.size() - 1; i >= 0; i--) {
				if (store.withdrawals.get(i).getString("mem_id").equals(mem)) {
					out.put(store.withdrawals.get(i));
				}
			}
			return out;
		});

		// mem_id, page -> coins (the member's total) and histories, newest first
		server.add("coinHistory", params -> {
			JSONObject m = store.member(params.optString("mem_id"));
			List<JSONObject> mine = new ArrayList<>();
			for (int i = coinLog.size() - 1; i >= 0; i--) {
				if (coinLog.get(i).getString("mem_id").equals(m.getString("id"))) {
					mine.add(coinLog.get(i));
				}
			}
			return new JSONObject().put("coins", m.optInt("coin"))
					.put("histories", Store.page(mine, params.optInt("page", 1), 20));
		});
	}

	/** The single item of a booking (ktvs or goods) with its price (cents, times count) and name;
	 * booking: the arrival time must lie in the time range (a quote comes before it is picked). */
	static JSONObject price(Store store, JSONObject shop, JSONObject params, boolean booking) throws Exception {
		JSONArray ktvs = params.optJSONArray("ktvs"), goods = params.optJSONArray("goods");
		boolean room = ktvs != null && ktvs.length() > 0;
		if (!room && (goods == null || goods.length() == 0)) {
			throw new KtvServer.ApiError("请选择预订的内容");
		}
		JSONObject want = room ? ktvs.getJSONObject(0) : goods.getJSONObject(0);
		String key = room ? "range_id" : "goods_id";
		JSONArray all = store.seed.optJSONArray(room ? "time_ranges" : "goods");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i);
			if (x.optString(key).equals(want.optString(room ? "range_id" : "id"))
					&& x.optString("shop_id").equals(shop.getString("id"))) {
				int count = Math.max(1, want.optInt("count", 1));
				String name = x.optString("name");
				if (room) {
					name = roomName(store, x.optString("room_type_id")) + name;
					int start = want.optInt("start_time"), end = want.optInt("end_time");
					if (booking && (start < x.optInt("start_time") || end > x.optInt("end_time") || end <= start)) {
						throw new KtvServer.ApiError("入店时间不在该时段内");
					}
				}
				return new JSONObject().put("price", (room ? x.getInt("price") : x.getInt("sales_price")) * count)
						.put("name", name).put("arrive_date", want.optString("arrive_date"))
						.put("start_time", room ? want.optString("start_time") : "")
						.put("end_time", room ? want.optString("end_time") : "")
						.put("range_id", room ? x.optString("range_id") : "").put("room_type_id", x.optString("room_type_id"))
						.put("goods_id", room ? "" : x.optString("goods_id"));
			}
		}
		throw new KtvServer.ApiError(room ? "该时段不存在" : "该套餐不存在");
	}

	static String roomName(Store store, String roomTypeId) throws Exception {
		JSONArray rooms = store.seed.optJSONArray("rooms");
		for (int i = 0; rooms != null && i < rooms.length(); i++) {
			if (rooms.getJSONObject(i).optString("room_type_id").equals(roomTypeId)) {
				return rooms.getJSONObject(i).optString("name");
			}
		}
		return "";
	}

	/** The seed's coupons that the member has not used on an order still standing. */
	static List<JSONObject> coupons(Store store, String mem) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = store.seed.optJSONArray("coupons");
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject c = new JSONObject(all.getJSONObject(i).toString());
			boolean used = false;
			for (JSONObject o : store.orders) {
				used |= o.getString("mem_id").equals(mem) && o.optString("coupon_id").equals(c.optString("coupon_id"))
						&& o.getInt("status") != 5 && o.getInt("status") != 6;
			}
			if (!used) {
				boolean valid = Long.parseLong(c.optString("start_time")) <= now && now < Long.parseLong(c.optString("end_time"));
				out.add(c.put("effective", valid ? 1 : 0));
			}
		}
		return out;
	}

	static JSONObject coupon(Store store, String mem, String couponId) throws Exception {
		for (JSONObject c : coupons(store, mem)) {
			if (c.optString("coupon_id").equals(couponId)) {
				return c;
			}
		}
		return null;
	}

	/** The member's order named by mem_id and order_id. */
	static JSONObject order(Store store, JSONObject params) throws Exception {
		String mem = store.member(params.optString("mem_id")).getString("id");
		for (JSONObject o : store.orders) {
			if (o.getString("id").equals(params.optString("order_id")) && o.getString("mem_id").equals(mem)) {
				return o;
			}
		}
		throw new KtvServer.ApiError("订单不存在");
	}

	static JSONObject payable(Store store, String orderId) throws Exception {
		for (JSONObject o : store.orders) {
			if (o.getString("id").equals(orderId)) {
				if (o.getInt("status") != 1) {
					throw new KtvServer.ApiError("该订单不是待付款状态");
				}
				return o;
			}
		}
		throw new KtvServer.ApiError("订单不存在");
	}

	/** Seconds (as the app sends arrive_date) -> yyyy-MM-dd; other text as it came. */
	static String date(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
