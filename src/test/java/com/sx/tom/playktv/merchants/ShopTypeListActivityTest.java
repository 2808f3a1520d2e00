/*
 * Tests the KTV shop list reached from the main tab's KTV entry. It covers the default popular
 * ordering, filtering by district through a popup menu, and opening virtual and real shops on
 * different screens. It also covers paging by twenty to the end and sorting by price both ways and
 * by distance from the location the main tab takes.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.fragment.TabMainAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopTypeListActivityTest extends ServerTestBase {
	/**
	 * openKtvList sets this field, so every test must call it before row or pick.
	 */
	private ShopTypeListActivity list;
	private ListView rows;

	/** The KTV entry of the shops tab (which also takes the location fix), then the list it opens. */
	private void openKtvList() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.ktv_entry_container).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopTypeListActivity.class.getName(), next.getComponent().getClassName());
		list = Robolectric.buildActivity(ShopTypeListActivity.class, next).setup().get();
		rows = (ListView) list.findViewById(R.id.act_listview);
		waitFor(() -> rows.getCount() == 20);
	}

	private ItemMerchants row(int i) {
		return (ItemMerchants) rows.getAdapter().getItem(i);
	}

	/** Picks an entry of the district (R.id.region) or sort (R.id.sort) menu. */
	private void pick(int menu, int entry, int rowsThen) {
		list.findViewById(menu).performClick();
		// The menu shows as a popup window whose content is the ListView of entries, and the
		// latest popup is the menu just opened.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Clicks the entry by position alone; no row view is passed.
		items.performItemClick(null, entry, entry);
		waitFor(() -> rows.getCount() == rowsThen);
	}

	@Test
	public void ktvShopsOfADistrictAndAVirtualShopOpensItsOwnScreen() {
		openKtvList();
		assertEquals("钟楼纯K", row(0).name); // 热门: most popular first
		assertEquals("凤城一路纯K", row(1).name);
		pick(R.id.region, 1, 5); // 宝山区
		assertEquals("宝山区", ((TextView) list.findViewById(R.id.region_tv)).getText().toString());
		assertEquals("高新唱吧", row(2).name);
		rows.performItemClick(null, 2, 2);
		assertEquals(MerchantsDetailRecomActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(null, 0, 0);
		assertEquals(ShopDetailActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesOfTwentyAndTheSortsOrderByPriceAndByDistanceFromTheFix() {
		openKtvList();
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) list.findViewById(R.id.scrollView);
		Pull.up(scroll);
		// There are 22 shops in all: a full page of 20 plus two on page two.
		waitFor(() -> rows.getCount() == 22);
		assertEquals("纺织城K歌坊", row(21).name); // the least popular last
		Pull.up(scroll);
		// A third page is empty, so the list shows a toast and keeps its rows.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, rows.getCount());

		// Changing the sort reloads from page one, so the count returns to 20.
		pick(R.id.sort, 2, 20); // 价格最高
		assertEquals("88.0", row(0).min_price);
		for (int i = 1; i < 20; i++) {
			assertTrue(Double.parseDouble(row(i - 1).min_price) >= Double.parseDouble(row(i).min_price));
		}
		pick(R.id.sort, 3, 20); // 价格最低: the 20 priced shops, the virtual ones (no price) after them
		assertEquals("30.0", row(0).min_price);
		assertEquals("88.0", row(19).min_price);
		pick(R.id.sort, 1, 20); // 距离最近
		assertEquals("钟楼纯K", row(0).name);
		// 0.004 degrees of latitude is about 0.004 × π/180 × 6,371 km ≈ 444.8 m, held as a whole
		// 445.
		assertEquals(445, row(0).distance); // 0.004° north of the fix 34.2658, 108.9541
		for (int i = 1; i < 20; i++) {
			assertTrue(row(i - 1).distance <= row(i).distance);
		}
	}
}
