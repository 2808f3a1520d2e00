/*
 * Exercises MyOrdersActivity's all and unpaid lists: listing, cancelling, deleting, opening the
 * detail, paging with Pull.up and reloading. login and book are public static helpers that
 * OrderCommentTest reuses. They set up UserInfo and orders directly through the server instead of
 * through screens. The paging tests book 12 orders, so page 1 holds 10 and a pull up appends the
 * other 2. After a pay, a cancel or a tab switch, the list must reload from page 1 rather than
 * keep page 2.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.pay.PayActivity_wixin;
import com.sx.tom.playktv.pay.PayCompleteActivity;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends ServerTestBase {

	/** A member in the store, logged in as LoginDao leaves the app. */
	public static JSONObject login(KtvServer server) throws Exception {
		JSONObject m = server.store.addMember("13800000001", "secret", "小明");
		UserInfo u = UserInfo.getInstance();
		u.clear();
		u.token = m.getString("id");
		u.mobile = m.getString("mobile");
		u.nick = m.getString("nickname");
		u.hxname = m.getString("huanxin_username");
		return m;
	}

	/** Books at shop 101 through the stand-in's createOrder: a goods id, or a room range from 18:00 to 21:00. */
	public static String book(KtvServer server, boolean room, String id) throws Exception {
		JSONObject item = new JSONObject().put("arrive_date", "1767000000").put("count", "1");
		item = room ? item.put("range_id", id).put("start_time", "1800").put("end_time", "2100") : item.put("id", id);
		// mem_id is read from UserInfo.token, so login must run before book.
		JSONObject p = new JSONObject().put("mem_id", UserInfo.getInstance().token).put("mobile", "13800000001")
				.put("shop_id", "101").put(room ? "ktvs" : "goods", new JSONArray().put(item)).put("type", "0");
		return server.answer("createOrder", p).getJSONObject("data").getString("order_id");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersListsCancelsDeletesAndOpensTheDetail() throws Exception {
		login(server);
		book(server, false, "10191");
		// The room order, booked second, appears as row 0 below, so the list shows the latest
		// order first.
		book(server, true, "101012");
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The orders row of the my tab starts MyOrdersActivity, which is then built from that
		// intent.
		main.findViewById(R.id.dd_container).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, next).setup().get();
		ListView all = orders.findViewById(R.id.all_list);
		waitFor(() -> all.getAdapter().getCount() == 2);
		View room = all.getAdapter().getView(0, null, all);
		assertEquals("钟楼纯K小包黄金场", text(room, R.id.title));
		assertEquals("48.0元", text(room, R.id.price));
		// Unpaid orders show the pay-and-cancel block.
		assertEquals(View.VISIBLE, room.findViewById(R.id.zhifu_layout).getVisibility());

		room.findViewById(R.id.cancel).performClick();
		// The wait checks both the count and the status, because cancelling reloads the list. The
		// cancelled order stays listed with status 手动取消.
		waitFor(() -> all.getAdapter().getCount() == 2
				&& text(all.getAdapter().getView(0, null, all), R.id.status).equals("手动取消"));

		// second_layout switches to the unpaid tab, where only the goods order remains.
		orders.findViewById(R.id.second_layout).performClick();
		ListView unpaid = orders.findViewById(R.id.wait_list);
		waitFor(() -> unpaid.getAdapter().getCount() == 1);
		assertEquals("钟楼纯K啤酒套餐", text(unpaid.getAdapter().getView(0, null, unpaid), R.id.title));
		// Draining the looper lets the list lay out its rows, which getChildAt(0) below needs.
		shadowOf(Looper.getMainLooper()).idle();
		// The long-click listener is called directly. It opens a popup holding the delete action.
		unpaid.getOnItemLongClickListener().onItemLongClick(unpaid, unpaid.getChildAt(0), 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.delete).performClick();
		// The delete removes the order from the server store, leaving only the cancelled room
		// order.
		waitFor(() -> server.store.orders.size() == 1);
		assertEquals(0, unpaid.getAdapter().getCount());

		orders.findViewById(R.id.first_layout).performClick();
		waitFor(() -> all.getAdapter().getCount() == 1);
		// Tapping the remaining row starts OrderDetailActivity, which is built from that intent.
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals("订单状态：手动取消", ((TextView) detail.findViewById(R.id.order_status)).getText().toString());
		// The room's 1800 and 2100 are shown as 18:00~21:00.
		assertEquals("消费时段：18:00~21:00", ((TextView) detail.findViewById(R.id.order_time)).getText().toString());
	}

	@Test
	public void payingFromTheSecondPageReloadsTheListFromTheFirst() throws Exception {
		login(server);
		// Twelve orders: ten fill page 1 and two fill page 2.
		for (int i = 0; i < 12; i++) {
			book(server, false, "10191");
		}
		ActivityController<MyOrdersActivity> c = Robolectric.buildActivity(MyOrdersActivity.class).setup();
		ListView all = c.get().findViewById(R.id.all_list);
		waitFor(() -> all.getAdapter().getCount() == 10);
		// A pull up appends the next page, giving 10 + 2 = 12 rows.
		Pull.up(c.get().findViewById(R.id.scrollView));
		waitFor(() -> all.getAdapter().getCount() == 12);
		// Row 11 is the last order of page 2.
		all.getAdapter().getView(11, null, all).findViewById(R.id.pay).performClick();
		// The orders screen is paused as if the user had left it to pay. The resume below is what
		// should trigger the reload.
		c.pause();
		Activity pay = Robolectric.buildActivity(PayActivity_wixin.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		// PayTask is set to return status "9000" on its next call, and the pay button should then
		// lead on to another screen.
		PayTask.setNextResultStatus("9000");
		pay.findViewById(R.id.pay).performClick();
		Intent[] done = new Intent[1];
		// The assignment inside the lambda keeps the started intent once it appears.
		waitFor(() -> (done[0] = shadowOf(pay).getNextStartedActivity()) != null);
		Robolectric.buildActivity(PayCompleteActivity.class, done[0]).setup();
		c.resume();
		// The wait accepts any rows, because the reload may briefly leave the list empty.
		waitFor(() -> all.getAdapter().getCount() > 0);
		assertEquals(10, all.getAdapter().getCount()); // page 1 again, not page 2's two rows
	}

	@Test
	public void aCancelAndATabShownAfterItReloadFromTheFirstPage() throws Exception {
		login(server);
		for (int i = 0; i < 12; i++) {
			book(server, false, "10191");
		}
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		ListView all = orders.findViewById(R.id.all_list);
		waitFor(() -> all.getAdapter().getCount() == 10);
		Pull.up(orders.findViewById(R.id.scrollView));
		waitFor(() -> all.getAdapter().getCount() == 12);
		// Cancelling an order that lives on page 2 must also reload from page 1.
		all.getAdapter().getView(11, null, all).findViewById(R.id.cancel).performClick();
		waitFor(() -> all.getAdapter().getCount() != 12 && all.getAdapter().getCount() > 0);
		assertEquals(10, all.getAdapter().getCount()); // page 1 again, not page 2's two rows

		// The list is brought back to 12 rows before the tab switch, so that the switch itself has
		// to reset the paging.
		Pull.up(orders.findViewById(R.id.scrollView));
		waitFor(() -> all.getAdapter().getCount() == 12);
		orders.findViewById(R.id.second_layout).performClick();
		ListView unpaid = orders.findViewById(R.id.wait_list);
		waitFor(() -> unpaid.getAdapter().getCount() == 10);
		Pull.up(orders.findViewById(R.id.wait_scrollView));
		// Eleven orders are still unpaid after the earlier cancel: ten on page 1 plus one more.
		waitFor(() -> unpaid.getAdapter().getCount() == 11);
		unpaid.getAdapter().getView(10, null, unpaid).findViewById(R.id.cancel).performClick();
		waitFor(() -> unpaid.getAdapter().getCount() == 10);
		orders.findViewById(R.id.first_layout).performClick();
		// Returning to the all tab must reload page 1, giving 10 rows, rather than keep the 12
		// rows loaded earlier.
		waitFor(() -> all.getAdapter().getCount() != 12 && all.getAdapter().getCount() > 0);
		assertEquals(10, all.getAdapter().getCount());
	}

	@Test
	public void aPageThatFailedIsAskedForAgainAndAPullDownTellsTheList() throws Exception {
		login(server);
		for (int i = 0; i < 12; i++) {
			book(server, false, "10191");
		}
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		ListView all = orders.findViewById(R.id.all_list);
		waitFor(() -> all.getAdapter().getCount() == 10);
		// The real handler is kept so it can be restored after the failing one.
		KtvServer.Api real = server.apis.get("myOrders");
		// Every myOrders call now fails, and the error's message is shown as a toast.
		server.add("myOrders", p -> {
			throw new KtvServer.ApiError("网络不通");
		});
		Pull.up(orders.findViewById(R.id.scrollView));
		waitFor(() -> "网络不通".equals(ShadowToast.getTextOfLatestToast()));
		server.add("myOrders", real);
		// Clearing toasts keeps the next wait from matching the old failure toast.
		ShadowToast.reset();
		Pull.up(orders.findViewById(R.id.scrollView));
		// The wait also ends on any toast, so a second failure stops it at once. The assertion
		// then shows which case happened.
		waitFor(() -> all.getAdapter().getCount() != 10 || ShadowToast.shownToastCount() > 0);
		assertEquals(12, all.getAdapter().getCount()); // page 2, not page 3

		Pull.down(orders.findViewById(R.id.scrollView));
		assertEquals(0, all.getCount()); // the list view's own count, before the reload answers
		// The pull down reloads from page 1, giving 10 rows.
		waitFor(() -> all.getCount() == 10);
	}
}
