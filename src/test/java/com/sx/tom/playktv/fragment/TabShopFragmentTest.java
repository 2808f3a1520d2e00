/*
 * Tests of the main screen's shop tab and lifecycle. They cover recommended shops paging by 20
 * through pull-ups, late answers after the screen is closed, and restoring the tab fragments after
 * a recreate. Server handlers are replaced with ones that block until a flag is set, so answers
 * can be made to arrive after destroy.
 */
package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.Location;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.server.KtvServer;
import com.sx.tom.playktv.view.banner.ViewFlow;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TabShopFragmentTest extends ServerTestBase {

	private static String text(ListView list, int row, int id) {
		// A fresh row is inflated per read, so the values do not depend on recycled views.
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
		// The extra 300 ms gives any second page-1 answer time to land. The count must still be
		// 20, not 40.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(20, list.getCount());
		assertEquals("钟楼纯K", text(list, 0, R.id.item_name));

		// The pull-up appends page 2 of 5 shops, 20 + 5 = 25, with row 0 unchanged.
		Pull.up(scroll);
		waitFor(() -> list.getCount() == 25);
		assertEquals("钟楼纯K", text(list, 0, R.id.item_name));
		assertEquals("城墙根下唱吧", text(list, 24, R.id.item_name));

		Pull.up(scroll);
		// Asserted without waiting, so the toast must be shown by the pull itself.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(25, list.getCount());
	}

	@Test
	public void closingTheMainScreenStopsTheLocationAndAnswersAfterItShowNothing() {
		// The session is cleared and only the token is set.
		UserInfo.getInstance().clear();
		UserInfo.getInstance().token = "1001";
		AtomicBoolean closed = new AtomicBoolean();
		// Both handlers wait until the flag is set. member then fails with an error whose text
		// would show as a toast.
		server.add("member", p -> {
			while (!closed.get()) {
				server.store.wait(20);
			}
			throw new KtvServer.ApiError("会员信息加载失败");
		});
		KtvServer.Api ads = server.apis.get("ads");
		server.add("ads", p -> {
			while (!closed.get()) {
				server.store.wait(20);
			}
			return ads.call(p);
		});
		ActivityController<TabMainAcitivity> main = Robolectric.buildActivity(TabMainAcitivity.class).setup();
		Location app = (Location) main.get().getApplication();
		// Destroyed while both requests are still held, so both answers come after the screen is
		// gone.
		main.pause().stop().destroy();
		closed.set(true);
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		// A late failure must not show its toast. Closing must also stop the location client and
		// clear mBackLister.
		assertFalse("会员信息加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.mLocationClient.isStarted());
		assertNull(app.mBackLister);
	}

	private static String addedAndShown(FragmentManager fm) {
		// Counts the fragments that are added, and how many of them are not hidden, as "added
		// shown".
		int added = 0, shown = 0;
		for (Fragment f : fm.getFragments()) {
			if (f != null && f.isAdded()) {
				added++;
				shown += f.isHidden() ? 0 : 1;
			}
		}
		return added + " " + shown;
	}

	@Test
	public void aRotatedMainScreenKeepsOneOfEachTabAndOfTheirPages() {
		ActivityController<TabMainAcitivity> main = Robolectric.buildActivity(TabMainAcitivity.class).setup();
		// recreate restores the fragments from saved state, as a rotation does. None may be added
		// twice.
		main.recreate();
		FragmentManager fm = main.get().getSupportFragmentManager();
		// Four tabs with one visible. The tab tagged "1" holds 2 pages and the one tagged "2"
		// holds 3, each with one shown.
		assertEquals("4 1", addedAndShown(fm));
		assertEquals("2 1", addedAndShown(fm.findFragmentByTag("1").getChildFragmentManager()));
		assertEquals("3 1", addedAndShown(fm.findFragmentByTag("2").getChildFragmentManager()));
	}
}
