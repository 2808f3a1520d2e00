/*
 * Checks two paged shop lists for a member with many orders: bought shops, and JiangHuKaoChang
 * ranked by activities. Each list must load 20 rows and append the rest on a pull-up rather than
 * repeat page 1. Pulling past the end must show the no-more-data toast, and a pull-down must still
 * reload the first page.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BoughtShopsTest extends ServerTestBase {

	/** Loads the screen's first page of 20, pulls up for the second, and returns the shops' names in order. */
	private String twoPages(Class<? extends Activity> screen, int total) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		ListView rows = (ListView) a.findViewById(R.id.act_listview);
		waitFor(() -> rows.getCount() == 20);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.scrollView);
		Pull.up(scroll);
		waitFor(() -> rows.getCount() == total);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Shop ids are collected in adapter order as one space-separated string.
			names.append(((ItemMerchants) rows.getAdapter().getItem(i)).id).append(' ');
		}
		Pull.up(scroll); // past the last page, then a pull-down still reloads the first
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		Pull.down(scroll);
		// After the pull-down only the first 20 rows remain.
		waitFor(() -> rows.getCount() == 20);
		return names.toString().trim();
	}

	@Test
	public void boughtShopsAndJiangHuKaoChangPageOnInsteadOfRepeatingThePage() throws Exception {
		JSONObject m = server.store.addMember("13800000005", "pw", "老王");
		UserInfo.getInstance().token = m.getString("id");
		// Orders go to shops 101 to 123, and only shop 123's order has status 1. Each pass also
		// copies the first store activity with shop_id i + 2, giving activities at shops 103 to
		// 125.
		for (int i = 101; i <= 123; i++) { // paid orders at 22 shops, the last one unpaid
			server.store.orders.add(new JSONObject().put("id", "o" + i).put("mem_id", m.getString("id"))
					.put("shop_id", String.valueOf(i)).put("status", i == 123 ? 1 : 2));
			JSONObject act = new JSONObject(server.store.activities.get(0).toString()).put("act_id", "a" + i);
			server.store.activities.add(act.put("shop_id", String.valueOf(i + 2)));
		}
		// latest order first; 123 is unpaid
		assertEquals("122 121 120 119 118 117 116 115 114 113 112 111 110 109 108 107 106 105 104 103 102 101",
				twoPages(BoughtShopsActivity.class, 22));
		// the shops most activities meet at first: 103 and 122 have two
		assertEquals("103 122 101 104 105 106 107 108 109 110 111 112 113 114 115 116 117 118 119 120 121 123 124 125",
				twoPages(JiangHuKaoChangActivity.class, 24));
	}
}
