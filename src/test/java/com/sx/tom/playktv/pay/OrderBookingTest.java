/*
 * Books shop packages through to payment. shop101 builds the ItemMerchants extra that
 * ShopDetailActivity is opened with. The first test picks the first package and checks the phone
 * rule. It then takes a coupon from the price quote, confirms, and checks the payment intent and
 * the stored order. The second test removes the discounts API and builds OrderActivity directly
 * with goods extras, then shows that the order still reaches payment and that back does not close
 * the confirm dialog. Prices appear in yuan with one decimal and are stored in cents; for example,
 * 118.0 is stored as 11800.
 */
package com.sx.tom.playktv.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.merchants.CouponOrder;
import com.sx.tom.playktv.merchants.ItemPackage;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.OrderActivity;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.my.OrderListTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderBookingTest extends ServerTestBase {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Shop 101 as the shop list passes it to its detail screen. */
	static Intent shop101() {
		ItemMerchants shop = new ItemMerchants();
		shop.id = "101";
		shop.name = "钟楼纯K";
		shop.address = "西安市东大街10号";
		shop.latitude = "34.2698";
		shop.longitude = "108.9541";
		return new Intent().putExtra("item", shop);
	}

	@Test
	public void aGoodsPackageIsBookedWithACouponAndGoesToPayment() throws Exception {
		OrderListTest.login(server);
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, shop101()).setup().get();
		ListView goods = detail.findViewById(R.id.listview2);
		waitFor(() -> goods.getAdapter().getCount() == 2);
		// The buy button on the first package row opens the order screen with that package.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.shopp).performClick();
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("钟楼纯K", text(order, R.id.merchant));
		// 128.0 is the package price before any coupon.
		assertEquals("实付128.0元", text(order, R.id.total_price));

		((EditText) order.findViewById(R.id.et_phone)).setText("1380000");
		// A seven-digit number is rejected with a toast before anything is sent.
		order.findViewById(R.id.confirm).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.et_phone)).setText("13900000002");

		// the coupons come with the price quote (discounts); pick the 10 yuan one
		Intent[] pick = new Intent[1];
		// The tap is repeated until the started intent carries coupons, since the quote may not
		// have arrived by the first tap.
		waitFor(() -> {
			order.findViewById(R.id.cus).performClick();
			pick[0] = shadowOf(order).getNextStartedActivity();
			return !((List<?>) pick[0].getExtras().get("listcoup")).isEmpty();
		});
		CouponOrder coupons = Robolectric.buildActivity(CouponOrder.class, pick[0]).setup().get();
		ListView list = coupons.findViewById(R.id.list_coupon);
		assertEquals(3, list.getAdapter().getCount());
		// Position 0 is the 10 yuan coupon named in the dialog.
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已选择一张10元代金卷", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// CouponOrder's result is delivered by hand with code 20, since the two activities are
		// built separately. The price then drops from 128.0 to 118.0.
		shadowOf(order).receiveResult(pick[0], 20, shadowOf(coupons).getResultIntent());
		assertEquals("实付118.0元", text(order, R.id.total_price));

		order.findViewById(R.id.confirm).performClick();
		// The order is sent only once its confirm dialog is accepted; idling runs the posted work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent[] pay = new Intent[1];
		waitFor(() -> (pay[0] = shadowOf(order).getNextStartedActivity()) != null);
		assertEquals(PayActivity_wixin.class.getName(), pay[0].getComponent().getClassName());
		assertEquals("118.0", pay[0].getStringExtra("price"));
		JSONObject stored = server.store.orders.get(0);
		assertEquals(stored.getString("id"), pay[0].getStringExtra("orderid"));
		// 118.0 yuan is stored as 11800 cents. coupon_id "1" is the coupon picked above, and the
		// phone is the corrected number.
		assertEquals(11800, stored.getInt("total"));
		assertEquals("1", stored.getString("coupon_id"));
		assertEquals("13900000002", stored.getString("mobile"));
		assertTrue(order.isFinishing());
	}

	@Test
	public void withoutAQuoteTheOrderStillGoesToPaymentAndBackLeavesTheConfirmDialog() throws Exception {
		OrderListTest.login(server);
		// Without discounts, the quote request fails with the unsupported-feature toast. Waiting
		// for that toast ensures the failure happened before confirming.
		server.apis.remove("discounts");
		ItemPackage good = new ItemPackage();
		good.goods_id = "10191";
		good.name = "欢唱套餐";
		good.sales_price = "128.0";
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("from", "goods")
				.putExtra("name", "钟楼纯K").putExtra("address", "西安市东大街10号").putExtra("date", "1767000000")
				.putExtra("shopid", "101").putExtra("good", good)).setup().get();
		waitFor(() -> "服务器暂不支持该功能：discounts".equals(ShadowToast.getTextOfLatestToast()));
		order.findViewById(R.id.confirm).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back must leave the confirm dialog showing, so the order is only stopped through the
		// dialog's own buttons.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] pay = new Intent[1];
		waitFor(() -> (pay[0] = shadowOf(order).getNextStartedActivity()) != null);
		// Without a quote, the payment intent carries the package price as sprice, and the order
		// stores it as 12800 cents.
		assertEquals("128.0", pay[0].getStringExtra("sprice"));
		assertEquals(12800, server.store.orders.get(0).getInt("total"));
	}
}
