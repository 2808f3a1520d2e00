/*
 * Opens the coupon and withdrawal-record screens while their list API is missing. After a failed
 * load, the pull-up and pull-down must both finish, and a pull-down after restoring the API must
 * fill the list. A second test reuses the row of an expired coupon for a valid one and checks that
 * the expired label is hidden.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.my.OrderListTest;
import com.sx.tom.playktv.server.KtvServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class CouponsAndRecordsTest extends ServerTestBase {

	/** Opens the screen while the server refuses its list, pulls up and down, then down once it is served. */
	private ListView pullAfterAFailedLoad(Class<? extends Activity> screen, String api, int list) throws Exception {
		// Removing the handler makes the server refuse the call. It is kept so it can be restored.
		KtvServer.Api served = server.apis.remove(api);
		Activity a = Robolectric.buildActivity(screen).setup().get();
		// The result view becoming visible shows the failed first load has been handled.
		waitFor(() -> a.findViewById(R.id.act_reslut).getVisibility() == View.VISIBLE);
		PullToRefreshScrollView scroll = a.findViewById(R.id.scrollView);
		Pull.up(scroll);
		// The private mRefreshing flag is read by reflection. Each pull is waited out before the
		// next one starts.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(scroll, "mRefreshing"));
		Pull.down(scroll);
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(scroll, "mRefreshing"));
		// Restored only before the last pull-down, so only that pull can fill the list.
		server.add(api, served);
		Pull.down(scroll);
		ListView rows = a.findViewById(list);
		waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	@Test
	public void couponsAndWithdrawalRecordsCanBePulledAfterAFailedLoad() throws Exception {
		OrderListTest.login(server);
		// The member set up by OrderListTest.login has 3 coupons and no withdrawal records.
		assertEquals(3, pullAfterAFailedLoad(CouponOrder.class, "myCoupons", R.id.list_coupon).getCount());
		assertEquals(0, pullAfterAFailedLoad(Present.class, "withdrawList", R.id.list_txjl).getCount());
	}

	@Test
	public void aRecycledRowOfAnExpiredCouponShowsAValidOneWithoutTheLabel() {
		Coupon expired = new Coupon(), valid = new Coupon();
		// Only valid sets effective to 1; expired keeps the field's default.
		valid.effective = 1;
		ArrayList<Coupon> list = new ArrayList<>(Arrays.asList(expired, valid));
		for (Coupon c : list) {
			// Both coupons get the same times, so only effective differs between the rows.
			c.start_time = c.end_time = "1735660800";
		}
		Activity pick = Robolectric.buildActivity(CouponOrder.class,
				new Intent().putExtra("pud", 1).putExtra("listcoup", list)).setup().get();
		ListView rows = pick.findViewById(R.id.list_coupon);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_ev).getVisibility());
		// Row 0's view is passed back as convertView for row 1, so the label shown for the expired
		// coupon must be hidden again.
		assertEquals(View.GONE, rows.getAdapter().getView(1, row, rows).findViewById(R.id.text_ev).getVisibility());
	}
}
