/*
 * Covers the two member actions on an activity's detail screen: collecting it and commenting on
 * it. The collect icon's selected state, its toasts and the server's collections list are checked
 * together. The comments screen is opened with the intent the detail screen starts, and the test
 * follows a first comment, a reply with its parent id and prefix, and a second page loaded by
 * pull-up.
 */
package com.sx.tom.playktv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.ActivitiesCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentCollectTest extends ActTestBase {

	private ActivitiesDetailActivityNew detail(String actId) {
		ActivitiesDetailActivityNew d = start(ActivitiesDetailActivityNew.class, actId);
		// The scroll view becoming visible is taken as the sign that the detail's answer has been
		// shown.
		waitFor(() -> d.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void theCollectIconCollectsAndCancels() throws Exception {
		JSONObject me = login("阿强", "");
		ActivitiesDetailActivityNew d = detail("1");
		View collect = d.findViewById(R.id.collect);
		// The member is new and has no collections yet, so the icon starts unselected.
		assertFalse(collect.isSelected());
		collect.performClick();
		waitFor(() -> collect.isSelected());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.collections.size());
		assertEquals(me.getString("id"), server.store.collections.get(0).getString("mem_id"));
		// A second detail screen for the same activity shows the icon selected, so the collected
		// state is read back from the server for this member.
		assertTrue(detail("1").findViewById(R.id.collect).isSelected()); // kept for the member

		collect.performClick();
		waitFor(() -> !collect.isSelected());
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		// Cancelling removes the record from the store, not just the selection.
		assertEquals(0, server.store.collections.size());
	}

	private ActivitiesCommentActivity comments(ActivitiesDetailActivityNew d) {
		d.findViewById(R.id.comment).performClick();
		// The comments screen is built from the intent the detail screen started, so it receives
		// whatever extras the detail screen passed.
		Intent next = shadowOf(d).getNextStartedActivity();
		return Robolectric.buildActivity(ActivitiesCommentActivity.class, next).setup().get();
	}

	private void say(ActivitiesCommentActivity c, String text) {
		((EditText) c.findViewById(R.id.comment_edit_say)).setText(text);
		c.findViewById(R.id.comment_send).performClick();
	}

	@Test
	public void commentsAndRepliesAreSentAndShown() throws Exception {
		JSONObject me = login("阿强", "");
		ActivitiesCommentActivity c = comments(detail("1"));
		ViewGroup list = (ViewGroup) c.findViewById(R.id.parent_item);
		// The empty view appearing means the first, empty comment list has arrived before anything
		// is sent.
		waitFor(() -> c.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
		say(c, "我也想去");
		waitFor(() -> list.getChildCount() == 1);
		JSONObject first = server.store.comments.get(0);
		assertEquals("我也想去", first.getString("comment"));
		assertEquals(me.getString("id"), first.getString("mem_id"));
		assertEquals("我也想去", ((TextView) list.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());

		// Tapping reply on a row sets a reply target. The next text sent is stored with the
		// "回复阿强：" prefix and the parent comment's id as p_id.
		list.getChildAt(0).findViewById(R.id.revert).performClick();
		assertEquals("回复阿强：", ((TextView) c.findViewById(R.id.comment_to_user)).getText().toString());
		say(c, "好的");
		waitFor(() -> server.store.comments.size() == 2);
		assertEquals(first.getString("id"), server.store.comments.get(1).getString("p_id"));
		assertEquals("回复阿强：好的", server.store.comments.get(1).getString("comment"));
	}

	@Test
	public void pullingUpLoadsTheNextPageOfComments() throws Exception {
		JSONObject me = login("阿强", "");
		// Twenty-five comments on activity 1: the first page shows 20 rows and the pull-up adds
		// the remaining 5.
		for (int i = 0; i < 25; i++) {
			server.store.comments.add(new JSONObject().put("id", "c" + i).put("act_id", "1").put("mem_id", me.getString("id"))
					.put("comment", "评论" + i).put("p_id", "").put("created_at", "2026-12-01 20:00"));
		}
		ActivitiesCommentActivity c = comments(detail("1"));
		ViewGroup list = (ViewGroup) c.findViewById(R.id.parent_item);
		waitFor(() -> list.getChildCount() == 20);
		c.onPullUpToRefresh(null);
		waitFor(() -> list.getChildCount() == 25);
		// The last row holds the first-stored comment, so across both pages the rows run in the
		// reverse of store order.
		assertEquals("评论0", ((TextView) list.getChildAt(24).findViewById(R.id.comment_content)).getText().toString());
	}
}
