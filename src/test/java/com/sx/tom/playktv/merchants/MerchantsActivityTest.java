/*
 * Starts the merchants list with no extras and checks three things: it shows a first page of
 * twenty shops, a page requested before the location arrived does not append to it, and a pull-up
 * brings the remaining five.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MerchantsActivityTest extends ServerTestBase {

	@Test
	public void startedDirectlyItListsAllShopsNearestFirstTwentyAPage() {
		MerchantsActivity a = Robolectric.buildActivity(MerchantsActivity.class).setup().get();
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0f); // not dimmed: no menu is open
		ListView rows = (ListView) a.findViewById(R.id.content_list);
		waitFor(() -> rows.getCount() == 20);
		long end = System.currentTimeMillis() + 300; // the page asked before the fix has landed too
		waitFor(() -> System.currentTimeMillis() > end);
		// The count is still twenty after the extra wait, so the earlier page did not add a second
		// set of rows.
		assertEquals(20, rows.getCount());
		Pull.up((PullToRefreshScrollView) a.findViewById(R.id.scrollView));
		waitFor(() -> rows.getCount() == 25);
		assertEquals("城墙根下唱吧", ((ItemMerchants) rows.getAdapter().getItem(24)).name);
	}
}
