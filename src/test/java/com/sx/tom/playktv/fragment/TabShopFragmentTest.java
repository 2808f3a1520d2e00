package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.view.banner.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabShopFragmentTest extends ServerTestBase {

	private static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedShopsNearMeComeTwentyAPageAndPullUpAppendsTheNextUntilTheEnd() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.likelist);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.scrollView);
		// the page asked before the fix and the one after it both land
		waitFor(() -> list.getCount() == 20 && ((ViewFlow) main.findViewById(R.id.viewflow)).getViewsCount() == 3);
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(20, list.getCount());
		assertEquals("钟楼纯K", text(list, 0, R.id.item_name));

		Pull.up(scroll);
		waitFor(() -> list.getCount() == 25);
		assertEquals("钟楼纯K", text(list, 0, R.id.item_name));
		assertEquals("城墙根下唱吧", text(list, 24, R.id.item_name));

		Pull.up(scroll);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(25, list.getCount());
	}
}
