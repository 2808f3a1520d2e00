/*
 * Opens My coupons from the main screen's My tab while logged in and checks that the three seeded
 * coupons list with their validity range. It then removes the seeded coupons and checks that a new
 * screen shows the no-coupon message instead.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.merchants.CouponOrder;
import com.sx.tom.playktv.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponListTest extends ServerTestBase {

	@Test
	public void myCouponsListsTheCouponsOrSaysThereAreNone() throws Exception {
		OrderListTest.login(server);
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		// Runs the tab switch queued on the main looper, so the My tab's views, including
		// quan_container, are in place before the click.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.quan_container).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CouponOrder.class.getName(), next.getComponent().getClassName());
		Activity coupons = Robolectric.buildActivity(CouponOrder.class, next).setup().get();
		ListView list = coupons.findViewById(R.id.list_coupon);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The range is the start and end timestamps, each formatted by
		// TimeUtil.getActivitiesTimeNoE and joined with a dash.
		assertEquals(TimeUtil.getActivitiesTimeNoE("1735660800") + "-" + TimeUtil.getActivitiesTimeNoE("1893427200"),
				((TextView) row.findViewById(R.id.colup_item)).getText().toString());

		server.store.seed.remove("coupons");
		// Reuses the same intent; only the server's data has changed.
		Activity none = Robolectric.buildActivity(CouponOrder.class, next).setup().get();
		TextView result = none.findViewById(R.id.act_reslut);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("你没有可以用的抵扣券!", result.getText().toString());
	}
}
