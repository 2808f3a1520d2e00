/*
 * Drives a virtual shop's message board from end to end. It seeds 21 board messages, opens the
 * board from the shop's comment button and pages through it with a pull-up. It then checks that
 * sending while logged out opens login. Last, it checks that a reply posts, reloads the first page
 * and records the answered comment's id as its parent.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.chat.InfoCommentActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageBoardTest extends ServerTestBase {

	@Test
	public void aVirtualShopsBoardPagesByTwentyAndAReplyNamesTheCommentItAnswers() throws Exception {
		JSONObject m = server.store.addMember("13800000004", "pw", "小美");
		for (int i = 1; i <= 21; i++) { // 21 earlier messages on 高新唱吧's board
			server.store.comments.add(new JSONObject().put("id", "c" + i).put("board", true).put("shop_id", "107")
					.put("mem_id", m.getString("id")).put("p_id", "").put("detail", "留言" + i).put("create_time", "2026-12-01 20:00"));
		}
		// Clearing the user leaves no token set, so the first send below must route to login.
		UserInfo.getInstance().clear();
		MerchantsDetailRecomActivity shop = Robolectric.buildActivity(MerchantsDetailRecomActivity.class,
				ShopDetailActivityTest.openFromMap("107")).setup().get();
		shop.findViewById(R.id.comment).performClick();
		Intent open = shadowOf(shop).getNextStartedActivity();
		InfoCommentActivity board = Robolectric.buildActivity(InfoCommentActivity.class, open).setup().get();
		LinearLayout items = (LinearLayout) board.findViewById(R.id.parent_item);
		// The list is newest first, so 21 messages give a first page of 20 headed by the last one
		// added.
		waitFor(() -> items.getChildCount() == 20);
		assertEquals("留言21", ((TextView) items.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
		Pull.up((PullToRefreshScrollView) board.findViewById(R.id.scrollView));
		waitFor(() -> items.getChildCount() == 21); // page 2, not 3
		assertEquals("留言1", ((TextView) items.getChildAt(20).findViewById(R.id.comment_content)).getText().toString());

		((EditText) board.findViewById(R.id.comment_edit_say)).setText("我也来");
		board.findViewById(R.id.comment_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

		UserInfo.getInstance().token = m.getString("id"); // logged in, as LoginDao does
		items.getChildAt(1).findViewById(R.id.revert).performClick(); // reply to 留言20
		((EditText) board.findViewById(R.id.comment_edit_say)).setText("同意");
		board.findViewById(R.id.comment_send).performClick();
		// After a reply the board reloads its first page, so the count drops back to 20. The new
		// reply sits on top, prefixed with the answered member's nickname.
		waitFor(() -> items.getChildCount() == 20 && ((TextView) items.getChildAt(0)
				.findViewById(R.id.comment_content)).getText().toString().equals("回复小美：同意"));
		// Index 21 is the first comment after the 21 seeded ones, that is, the reply just posted.
		JSONObject reply = server.store.comments.get(21);
		assertEquals("c20", reply.getString("p_id"));
	}
}
