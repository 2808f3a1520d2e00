/*
 * Marks an order paid by feeding the server a payment notification, then follows it from the order
 * list into AddCommentActivity. It checks that an empty review only toasts, and that a 4-star
 * review with text reaches the server's comment store and marks the order commented.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.chat.AddCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderCommentTest extends ServerTestBase {

	@Test
	public void aPaidOrderIsReviewedWithStarsAndText() throws Exception {
		OrderListTest.login(server);
		OrderListTest.book(server, false, "10191");
		JSONObject order = server.store.orders.get(0);
		// A notification with TRADE_SUCCESS for the order's number is what turns it to paid,
		// without any pay screen.
		server.answer("payNotify", new JSONObject().put("out_trade_no", order.getString("order_no"))
				.put("trade_status", "TRADE_SUCCESS"));
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		ListView all = orders.findViewById(R.id.all_list);
		waitFor(() -> all.getAdapter().getCount() == 1);
		View row = all.getAdapter().getView(0, null, all);
		assertEquals("已付款", OrderListTest.text(row, R.id.status));
		assertEquals("评价", OrderListTest.text(row, R.id.comment));
		row.findViewById(R.id.comment).performClick();

		// The review screen is built from the intent that the row's comment button started.
		AddCommentActivity review = Robolectric.buildActivity(AddCommentActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		review.findViewById(R.id.comment).performClick();
		// Submitting with no stars and no text only shows the empty-string toast.
		assertEquals(review.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.total_star)).setRating(4);
		((EditText) review.findViewById(R.id.edit)).setText("音响很好");
		review.findViewById(R.id.comment).performClick();
		waitFor(review::isFinishing);
		JSONObject comment = server.store.comments.get(0);
		assertEquals("101", comment.getString("shop_id"));
		// The rating of 4 is stored as "8", twice the stars that were set.
		assertEquals("8", comment.getString("stars"));
		assertEquals("音响很好", comment.getString("comment"));
		// The server also flags the order itself once it has been reviewed.
		assertEquals(1, order.getInt("commented"));
	}
}
