/*
 * Follows the map path from the main screen. The map button opens a map of all shops, and a marker
 * click shows that shop's info window. The window's route button starts a navigation link, and its
 * body opens the shop's detail screen. The detail screen's first row then opens a map of that one
 * shop. Each step builds the next screen from the intent the previous screen started.
 */
package com.sx.tom.playktv.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.util.Gps;
import com.sx.tom.playktv.util.PositionUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapMerchantsActivityTest extends ServerTestBase {

	/**
	 * Gets the BaiduMap behind the map_view of any map screen, so both map screens are checked the
	 * same way.
	 */
	private static BaiduMap map(android.app.Activity a) {
		return ((MapView) a.findViewById(R.id.map_view)).getMap();
	}

	@Test
	public void allShopsOnAMapThenOneShopsWindowRouteDetailAndItsOwnMap() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.goto_map).performClick();
		Intent[] next = new Intent[1];
		// Polls until the map button has started a screen, storing the intent in a one-element
		// array so the lambda can write it.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		MapMerchantsActivity all = Robolectric.buildActivity(MapMerchantsActivity.class, next[0]).setup().get();
		// 25 markers are expected, one for each shop the test server knows.
		assertEquals(25, map(all).getMarkers().size());

		map(all).performMarkerClick(map(all).getMarkers().get(5)); // 北大街银乐迪
		View window = map(all).getInfoWindow().getView();
		assertEquals("北大街银乐迪", ((TextView) window.findViewById(R.id.ktv_name)).getText().toString());
		window.findViewById(R.id.leader).performClick();
		// The expected route end is the shop's own bd09 point converted with
		// PositionUtil.bd09_To_Gcj02, written into the link as "to=lat,lon(to)".
		Gps to = PositionUtil.bd09_To_Gcj02(34.28394, 108.94026); // that shop, not the middle of all
		assertTrue(shadowOf(all).getNextStartedActivity().getDataString()
				.contains("to=" + to.getWgLat() + "," + to.getWgLon() + "(to)"));

		window.performClick();
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
		shop.findViewById(R.id.item1_layout).performClick();
		MapActivity one = Robolectric.buildActivity(MapActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		// The single-shop map must center on that shop's latitude and hold exactly one marker.
		assertEquals(34.28394, map(one).getTarget().latitude, 1e-9);
		assertEquals(1, map(one).getMarkers().size());
	}
}
