/*
 * Exercises chat through the chat screens with members made by member and switched with login. A
 * message to a person must show on both sides, and an organization's chat must be the group
 * created with it. The notice list and the public room list must lead into the right chats. send
 * fills the input box, clicks send and returns the message list. row builds one row's view from
 * the adapter and reads one TextView from it. Logging in as another member and building a new chat
 * screen is how a test sees the other side of the same conversation.
 */
package com.sx.tom.playktv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.GroupsActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.PublicChatRoomsActivity;
import com.sx.tom.playktv.org.OrganizationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends PeopleTestBase {

	/**
	 * Returns the list view even before it shows the message; callers read its adapter themselves.
	 */
	private static ListView send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		return chat.findViewById(R.id.list);
	}

	/**
	 * Builds the row view from the adapter rather than reading on-screen children, so rows not
	 * laid out can still be read.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aMessageToAPersonIsKeptAndShownOnBothSides() throws Exception {
		JSONObject me = member("我", "1", 0, 0), lily = member("莉莉", "0", 0, 0);
		login(me);
		// userId is the partner's huanxin username and toname the name shown for them; my own rows
		// carry my nickname 我.
		ChatActivity mine = Robolectric.buildActivity(ChatActivity.class, new Intent()
				.putExtra("userId", lily.getString("huanxin_username")).putExtra("toname", "莉莉")).setup().get();
		ListView list = send(mine, "晚上好");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我", row(list, 0, R.id.tv_userid));

		// Switching to Lily and opening the chat with me must show the same single message, signed
		// by me.
		login(lily);
		ChatActivity hers = Robolectric.buildActivity(ChatActivity.class, new Intent()
				.putExtra("userId", me.getString("huanxin_username")).putExtra("toname", "我")).setup().get();
		ListView inbox = hers.findViewById(R.id.list);
		assertEquals(1, inbox.getAdapter().getCount());
		assertEquals("我", row(inbox, 0, R.id.tv_userid));
		assertEquals("晚上好", row(inbox, 0, R.id.tv_chatcontent));
	}

	@Test
	public void theOrganizationsChatIsTheGroupCreatedWithIt() throws Exception {
		JSONObject me = member("阿明", "1", 0, 0), boss = member("团长", "0", 0, 0);
		login(boss);
		// The group is created in the chat client first and its id handed to createOrganization,
		// so the organization and the group are tied by huanxin_group_id.
		EMGroup group = EMGroupManager.getInstance().createGroup("麦霸团", "", new String[0]);
		String orgId = call("createOrganization", "mem_id", boss.getString("id"), "orgName", "麦霸团", "count", "20",
				"members", new JSONArray(), "huanxin_group_id", group.getGroupId()).getJSONObject("data").getString("org_id");
		call("joinOrg", "mem_id", me.getString("id"), "org_id", orgId);
		login(me);
		OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class,
				new Intent().putExtra("orgid", orgId)).setup().get();
		// Waits until theme_addr shows the organization's name, so its data has loaded before the
		// chat button is clicked.
		waitFor(() -> ((TextView) org.findViewById(R.id.theme_addr)).getText().toString().equals("麦霸团"));
		org.findViewById(R.id.ca_l).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(org).getNextStartedActivity()).setup().get();
		send(chat, "大家好");
		// Sending in the organization's chat as a joined member must leave that member in the
		// group's member list.
		assertTrue(group.getMembers().contains(me.getString("huanxin_username")));

		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		ListView list = groups.findViewById(R.id.list);
		// Exactly one group, so the row at position 0 must open the same chat, which already holds
		// the message sent above.
		assertEquals(1, list.getAdapter().getCount());
		// Passes a null view, so the click acts only on the position.
		list.performItemClick(null, 0, 0);
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		ListView messages = again.findViewById(R.id.list);
		assertEquals("大家好", row(messages, 0, R.id.tv_chatcontent));

		login(boss); // others' messages are signed with their nickname (huanxinUsers)
		// A group chat is opened by chatType CHATTYPE_GROUP together with the groupId extra.
		ListView seen = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType",
				ChatActivity.CHATTYPE_GROUP).putExtra("groupId", group.getGroupId())).setup().get().findViewById(R.id.list);
		waitFor(() -> row(seen, 0, R.id.tv_userid).equals("阿明"));
	}

	@Test
	public void theNoticesListWhoWroteAndTheChatRoomsListEveryGroup() throws Exception {
		JSONObject me = member("我", "1", 0, 0), lily = member("莉莉", "0", 0, 0);
		login(lily);
		send(Robolectric.buildActivity(ChatActivity.class, new Intent()
				.putExtra("userId", me.getString("huanxin_username"))).setup().get(), "在吗");
		EMGroup group = EMGroupManager.getInstance().createGroup("周末K歌", "周末一起唱", new String[0]);

		login(me); // started directly: no row opens them
		NewFriendsMsgActivity inbox = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
		ListView notices = inbox.findViewById(R.id.list);
		assertEquals(1, notices.getAdapter().getCount());
		// The unread count comes before the last message's text in the notice row.
		assertEquals("[1条未读] 在吗", row(notices, 0, R.id.message));
		// The sender's name is waited for, unlike the message text, because it can arrive after
		// the row is first shown.
		waitFor(() -> row(notices, 0, R.id.name).equals("莉莉"));
		notices.performItemClick(null, 0, 0);
		ListView chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get().findViewById(R.id.list);
		waitFor(() -> row(chat, 0, R.id.tv_userid).equals("莉莉"));
		PublicChatRoomsActivity rooms = Robolectric.buildActivity(PublicChatRoomsActivity.class).setup().get();
		ListView list = rooms.findViewById(R.id.list);
		// The group created above is expected as the last row of the room list.
		int at = list.getAdapter().getCount() - 1; // the stand-in keeps earlier tests' groups
		assertEquals("周末K歌", row(list, at, R.id.name));
		list.performItemClick(null, at, at);
		// Clicking the room row must start a chat carrying that group's id.
		assertEquals(group.getGroupId(), shadowOf(rooms).getNextStartedActivity().getStringExtra("groupId"));
	}
}
