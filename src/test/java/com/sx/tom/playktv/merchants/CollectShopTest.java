/*
 * Checks the shop detail's favourite star. Logged out, the star opens the login screen. With a
 * token set, it adds a collection for shop 102, which then appears in My Collections. A new detail
 * screen shows the star as selected, and clicking it removes the collection from the store.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.LoginActivity;
import com.sx.tom.playktv.my.MyCollectionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectShopTest extends ServerTestBase {

	@Test
	public void aLoggedInMemberFavouritesAShopSeesItInMyCollectionsAndUnfavouritesIt() throws Exception {
		// With no token, the click must start LoginActivity instead of calling the server.
		UserInfo.getInstance().clear();
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, ShopDetailActivityTest.openFromMap("102")).setup().get();
		View collect = a.findViewById(R.id.collect);
		collect.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		JSONObject m = server.store.addMember("13800000002", "pw", "小红");
		UserInfo.getInstance().token = m.getString("id"); // as LoginDao does
		// A new screen is built so that it starts with the token already set.
		a = Robolectric.buildActivity(ShopDetailActivity.class, ShopDetailActivityTest.openFromMap("102")).setup().get();
		View star = a.findViewById(R.id.collect);
		TextView phone = (TextView) a.findViewById(R.id.call_number);
		waitFor(() -> phone.getText().toString().startsWith("029")); // the detail has answered
		star.performClick();
		// The star turns selected only after the add call answers. The store then holds one
		// collection for shop 102.
		waitFor(star::isSelected);
		assertEquals("102", server.store.collections.get(0).getString("shop_id"));

		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView shops = (ListView) mine.findViewById(R.id.all_list);
		waitFor(() -> shops.getCount() == 1);
		assertEquals("大雁塔欢唱汇", ((ItemMerchants) shops.getAdapter().getItem(0)).name);

		ShopDetailActivity again = Robolectric.buildActivity(ShopDetailActivity.class, ShopDetailActivityTest.openFromMap("102")).setup().get();
		View star2 = again.findViewById(R.id.collect);
		// The third screen starts on the selected star, so the click removes the favourite and
		// leaves the store empty.
		waitFor(star2::isSelected); // the detail says it is a favourite
		star2.performClick();
		waitFor(() -> !star2.isSelected());
		assertTrue(server.store.collections.isEmpty());
	}
}
