/*
 * Drives the activity detail screen through two of its buttons: one opens the activity's group
 * chat and the other shares the activity. Both tests open the screen through detail, which waits
 * until the detail data has loaded before any click. The group test first creates an activity on
 * the test server as the logged-in member and logs the same member into the chat client. It then
 * follows the started intent into the chat screen and sends one message there.
 */
package com.sx.tom.playktv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupShareTest extends ActTestBase {

	/**
	 * Returns only once the scroll view is visible, so that later clicks act on a screen that
	 * already holds the activity's data.
	 */
	private ActivitiesDetailActivityNew detail(String actId) {
		ActivitiesDetailActivityNew d = start(ActivitiesDetailActivityNew.class, actId);
		waitFor(() -> d.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void theGroupButtonOpensTheActivitysGroupChat() throws Exception {
		JSONObject me = login("阿强", "");
		// Logs the same member into the chat client under the huanxin username the server gave
		// them, so the group membership and conversation checked below belong to this user.
		EMChatManager.getInstance().login(me.getString("huanxin_username"), "123456", null);
		JSONObject created = server.answer("createNewActByUser", new JSONObject().put("mem_id", me.getString("id"))
				.put("type_id", "2").put("theme", "周五唱K").put("shop_id", "101").put("start_time", "1893488400")
				.put("end_time", "1893499200").put("total_num", "6")).getJSONObject("data");
		// The group id the server assigned when the activity was created is the value the group
		// button must pass on as the groupId extra.
		String group = created.getString("huanxin_group_id");
		ActivitiesDetailActivityNew d = detail(created.getString("act_id"));
		d.findViewById(R.id.qun).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(group, next.getStringExtra("groupId"));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		assertTrue(EMGroupManager.getInstance().getGroup(group).getMembers().contains(me.getString("huanxin_username")));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("几点到？");
		chat.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Waiting on the list count and then checking the conversation shows that one click both
		// displayed the message and stored exactly one message for the group.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, EMChatManager.getInstance().getConversation(group).getMsgCount());
	}

	@Test
	public void theForwardIconSharesTheActivity() {
		// A one-element array, so the listener's anonymous class can write the status code that
		// the waitFor lambda reads.
		int[] status = {0};
		UMServiceFactory.getUMSocialService("com.umeng.share").registerListener(new SocializeListeners.SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				status[0] = stCode;
				assertTrue(entity.getShareContent().length() > 0);
			}
		});
		ActivitiesDetailActivityNew d = detail("1");
		d.findViewById(R.id.forward).performClick();
		// Ends once the share listener reports status code 200; onComplete has by then also
		// asserted that the shared content is not empty.
		waitFor(() -> status[0] == 200);
	}
}
