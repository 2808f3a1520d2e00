/*
 * Covers shop reviews. A member reviews a paid order, and the review then appears with its rating
 * on the shop's review list. A second review of the same order is refused. A review page that
 * failed to load is requested again on the next pull-up rather than skipped.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.chat.AddCommentActivity;
import com.sx.tom.playktv.chat.ItemShopComment;
import com.sx.tom.playktv.chat.QueryShopCommentActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopReviewTest extends ServerTestBase {

	@Test
	public void aReviewOfAPaidOrderShowsWithItsStarsOnTheShopsReviews() throws Exception {
		JSONObject m = server.store.addMember("13800000003", "pw", "阿强");
		UserInfo.getInstance().token = m.getString("id");
		// Order 9001 belongs to the logged-in member and has status 2 and commented 0, the state
		// in which the first review is accepted.
		server.store.orders.add(new JSONObject().put("id", "9001").put("mem_id", m.getString("id"))
				.put("shop_id", "103").put("status", 2).put("commented", 0));

		// the order list's comment button opens this with the order id
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class,
				new Intent().putExtra("orderid", "9001")).setup().get();
		((RatingBar) add.findViewById(R.id.total_star)).setRating(4.5f);
		((EditText) add.findViewById(R.id.edit)).setText("音响很好，服务热情");
		add.findViewById(R.id.comment).performClick();
		// The screen closes itself after a successful post.
		waitFor(add::isFinishing);
		assertEquals("谢谢您的评论", ShadowToast.getTextOfLatestToast());

		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class,
				ShopDetailActivityTest.openFromMap("103")).setup().get();
		shop.findViewById(R.id.comment).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		QueryShopCommentActivity reviews = Robolectric.buildActivity(QueryShopCommentActivity.class, next).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.content_list);
		waitFor(() -> list.getCount() == 1);
		// With a single review, the shop's rating shown in counts equals that review's 4.5.
		assertEquals("4.5", ((TextView) reviews.findViewById(R.id.counts)).getText().toString());
		ItemShopComment c = (ItemShopComment) list.getAdapter().getItem(0);
		assertEquals("阿强", c.nickname);
		assertEquals("音响很好，服务热情", c.comment);
		// Stars are stored doubled: the 4.5 set on the RatingBar arrives as 9.
		assertEquals("9", c.stars);

		// an order is reviewed once
		add = Robolectric.buildActivity(AddCommentActivity.class, new Intent().putExtra("orderid", "9001")).setup().get();
		((EditText) add.findViewById(R.id.edit)).setText("再来一次");
		add.findViewById(R.id.comment).performClick();
		waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedPullUpOfReviewsIsAskedForAgain() throws Exception {
		for (int i = 0; i < 21; i++) {
			server.store.comments.add(new JSONObject().put("id", "c" + i).put("type", "shop").put("shop_id", "103")
					.put("nickname", "阿强").put("stars", "8").put("comment", "不错" + i));
		}
		QueryShopCommentActivity reviews = Robolectric.buildActivity(QueryShopCommentActivity.class,
				new Intent().putExtra("shopid", "103")).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.content_list);
		waitFor(() -> list.getCount() == 20);
		// Keeps the real handler so it can be put back after the failing one.
		KtvServer.Api real = server.apis.get("queryNewShopComment");
		server.add("queryNewShopComment", p -> {
			throw new KtvServer.ApiError("网络不给力");
		});
		// Calls the pull-up handler directly with a null view instead of a gesture.
		reviews.onPullUpToRefresh(null);
		// The server's error message is shown in the reslut view.
		waitFor(() -> "网络不给力".equals(((TextView) reviews.findViewById(R.id.reslut)).getText().toString()));
		server.add("queryNewShopComment", real);
		reviews.onPullUpToRefresh(null);
		// A count of 21 means the retry asked for page two again. Had the failed attempt advanced
		// the page, the retry would ask for page three and add nothing.
		waitFor(() -> list.getCount() == 21);
	}
}
