/*
 * Tests the real-shop detail screen against the test server. Opened with the map's minimal shop,
 * the screen loads its rooms, goods and phone from the server. Tapping a day reloads the rooms for
 * that date, the call button dials through a confirm dialog, and the share icon posts through
 * Umeng. The other shop tests reuse openFromMap and text.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.util.TimeUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopDetailActivityTest extends ServerTestBase {

	/**
	 * Builds a fresh row with a null convertView, so it reads the adapter's data for any position,
	 * laid out or not, and returns one TextView's text.
	 */
	static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A shop as the map hands it on: no phone. */
	static Intent openFromMap(String id) {
		ItemMerchants item = new ItemMerchants();
		item.id = id;
		item.name = "钟楼纯K";
		item.address = "西安市东大街10号";
		item.latitude = "34.2698";
		item.longitude = "108.9541";
		return new Intent().putExtra("item", item);
	}

	@Test
	public void aShopShowsItsDetailItsRoomsForTheDayTappedAndItsGoodsAndDialsItsPhone() throws Exception {
		// Takes the second entry of the week list, which matches the second grid cell tapped
		// below.
		String day2 = TimeUtil.getAWeekTimes().get(1).timestamp;
		for (int i = 0; i < 5; i++) { // the small room is sold out on the second day
			server.store.orders.add(new JSONObject().put("range_id", "101011").put("arrive_date", day2).put("status", 2));
		}
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, openFromMap("101")).setup().get();
		ListView rooms = (ListView) a.findViewById(R.id.listview1);
		ListView goods = (ListView) a.findViewById(R.id.listview2);
		TextView phone = (TextView) a.findViewById(R.id.call_number);
		// The intent carries no phone, so a phone text starting with 029 shows that the detail was
		// loaded from the server.
		waitFor(() -> rooms.getCount() == 3 && goods.getCount() == 2 && phone.getText().toString().startsWith("029"));
		assertEquals("小包", text(rooms, 0, R.id.type_str));
		assertEquals("30.0元", text(rooms, 0, R.id.min_price));
		assertEquals("剩余5间", text(rooms, 0, R.id.rooms_left));
		assertEquals("啤酒套餐", text(goods, 0, R.id.item_name));
		assertEquals("128.0元", text(goods, 0, R.id.price));

		GridView week = (GridView) a.findViewById(R.id.gridview);
		assertEquals(7, week.getChildCount());
		for (int i = 0; i < week.getChildCount(); i++) { // each day label shows whole in its cell
			View cell = week.getChildAt(i);
			TextView day = (TextView) cell.findViewById(R.id.item_time_content);
			assertTrue(cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight() >= day.getWidth());
		}
		// Tapping the second day sets the static datestr to its timestamp and reloads the rooms.
		// The five paid orders seeded above take the small room from 5 left to 0.
		week.performItemClick(week.getChildAt(1), 1, 1);
		waitFor(() -> rooms.getCount() == 3);
		assertEquals(day2, ShopDetailActivity.datestr);
		assertEquals("剩余0间", text(rooms, 0, R.id.rooms_left));
		assertEquals("剩余4间", text(rooms, 1, R.id.rooms_left));

		a.findViewById(R.id.call_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the button queued on the main looper, so the dial intent has started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:029-81234567", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void theShareIconSharesTheAppsTextThroughUmeng() {
		final SocializeEntity[] shared = new SocializeEntity[1];
		// Listens on the Umeng social service. Only a completion with status 200 records the
		// entity, so the wait below ends only on a successful share.
		UMServiceFactory.getUMSocialService("com.umeng.share").registerListener(new SocializeListeners.SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				shared[0] = status == 200 ? entity : null;
			}
		});
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, openFromMap("101")).setup().get();
		a.findViewById(R.id.common_right).performClick();
		waitFor(() -> shared[0] != null);
		assertTrue(shared[0].getShareContent().startsWith("玩转KTV"));
	}
}
