/*
 * Books a room through the screens as a user would. On the shop detail screen the rooms load for
 * the chosen day, and each room opens a time-slot popup whose order button starts OrderActivity
 * with the room in its intent. There the arrival-time wheel, the discount quote and the confirm
 * dialog end in an order kept in server.store. The second test puts a calendar into OrderActivity
 * before setup to see how an arrival just before closing is rounded.
 */
package com.sx.tom.playktv.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.merchants.ItemRoomDetail;
import com.sx.tom.playktv.merchants.OrderActivity;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.my.OrderListTest;
import com.sx.tom.playktv.view.timewheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

public class OrderRoomTest extends ServerTestBase {

	/**
	 * A popup shown later replaces the latest one, so each step calls this again instead of
	 * keeping an earlier result.
	 */
	private PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aRoomTimeSlotIsPickedAndBookedForAnArrivalTime() throws Exception {
		OrderListTest.login(server);
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
				OrderBookingTest.shop101()).setup().get();
		GridView days = detail.findViewById(R.id.gridview);
		days.performItemClick(null, 1, 1); // tomorrow
		ListView rooms = detail.findViewById(R.id.listview1);
		// The rooms arrive asynchronously, and the three rows must be there before the looper
		// idles. Idling lets the list lay out its child views, which getChildAt needs below.
		waitFor(() -> rooms.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idle();

		rooms.performItemClick(rooms.getChildAt(0), 0, 0); // 小包: pick its second slot, then close
		ListView slots = latestPopup().getContentView().findViewById(R.id.listview);
		waitFor(() -> slots.getAdapter().getCount() == 2);
		slots.performItemClick(null, 1, 1);
		latestPopup().dismiss();

		rooms.performItemClick(rooms.getChildAt(1), 1, 1); // 中包: order without picking
		// This waits on the slot list found for the first room, so it counts on the popup
		// refilling that same list for 中包.
		waitFor(() -> slots.getAdapter().getCount() == 2);
		latestPopup().getContentView().findViewById(R.id.order).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The intent carries the room that was ordered under the key room. OrderActivity is built
		// from this same intent below.
		assertEquals("101021", ((ItemRoomDetail) next.getExtras().get("room")).range_id);

		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
		assertEquals("3小时套餐(白天场)", OrderBookingTest.text(order, R.id.packages));
		order.findViewById(R.id.ktv_time_layout).performClick();
		((WheelView) latestPopup().getContentView().findViewById(R.id.date)).setCurrentItem(4);
		latestPopup().getContentView().findViewById(R.id.complete).performClick();
		assertEquals("预计13:00点入店", OrderBookingTest.text(order, R.id.entry_time));
		// The quote answers asynchronously, and the total is checked only once the field
		// mDicDiscounts, read by reflection, is no longer null.
		waitFor(() -> ReflectionHelpers.getField(order, "mDicDiscounts") != null); // the quote
		assertEquals("实付45.0元", OrderBookingTest.text(order, R.id.total_price));

		order.findViewById(R.id.confirm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the dialog button posted to the main looper before the store is polled.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> server.store.orders.size() == 1);
		JSONObject stored = server.store.orders.get(0);
		assertEquals("钟楼纯K中包白天场", stored.getString("shop_name") + stored.getString("supplier_name"));
		// Times are stored as HHmm strings: the three-hour package from a 13:00 arrival ends at
		// 1600.
		assertEquals("1300", stored.getString("start_time"));
		assertEquals("1600", stored.getString("end_time"));
		// The total is kept in hundredths of a yuan: the 45.0 shown as paid is stored as 4500.
		assertEquals(4500, stored.getInt("total"));
	}

	@Test
	public void minutesBeforeTheLastHourRoundUpIntoTheNextHour() throws Exception {
		OrderListTest.login(server);
		ItemRoomDetail room = new ItemRoomDetail();
		room.range_id = "101021";
		room.name = "";
		room.start_time = 1800;
		room.end_time = 2300;
		room.duration = 300;
		// The date extra is the current Unix time in seconds, as a string.
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, new Intent()
				.putExtra("from", "room").putExtra("date", "" + System.currentTimeMillis() / 1000).putExtra("room", room));
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 22);
		at.set(Calendar.MINUTE, 57); // room closes at 23:00
		// The calendar must be replaced before setup, because setup runs onCreate, which reads it.
		// After setup the entry time would already be set.
		ReflectionHelpers.setField(c.get(), "calendar", at);
		OrderActivity order = c.setup().get();
		// 22:57 rounds up to the next whole hour, 23:00, which is also the room's end_time. mtime
		// keeps that hour as 2300.
		assertEquals("预计23:00点入店", OrderBookingTest.text(order, R.id.entry_time));
		assertEquals(2300, (int) ReflectionHelpers.getField(order, "mtime"));
	}
}
