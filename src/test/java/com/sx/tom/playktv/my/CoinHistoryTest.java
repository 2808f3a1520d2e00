/*
 * Books an order and has the server receive a successful payment notice for its order number. It
 * then checks that MyCoinsActivity shows the coins earned as the total and as a single history
 * row.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CoinHistoryTest extends ServerTestBase {

	@Test
	public void coinsEarnedByAPaidOrderShowWithTheirHistory() throws Exception {
		OrderListTest.login(server);
		OrderListTest.book(server, false, "10192");
		// The notice names the order by its order_no, and TRADE_SUCCESS marks it paid.
		server.answer("payNotify", new JSONObject().put("out_trade_no", server.store.orders.get(0).getString("order_no"))
				.put("trade_status", "TRADE_SUCCESS"));
		Activity coins = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
		TextView total = coins.findViewById(R.id.my_coins);
		// The total is filled after a server load, so the wait is on its text.
		waitFor(() -> total.getText().toString().equals("68.0"));
		ListView list = coins.findViewById(R.id.history_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("钟楼纯K欢唱零食套餐", ((TextView) row.findViewById(R.id.coin_name)).getText().toString());
		assertEquals("68.0个", ((TextView) row.findViewById(R.id.coin_num)).getText().toString());
	}
}
