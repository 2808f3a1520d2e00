/*
 * Drives the My tab's follows, fans and friends counters against the in-process server with
 * Robolectric. Members and follow links go into the store first; then "me" logs in and the main
 * activity is built. Each counter click records a started intent, and `open` turns that intent
 * into a FriendsActivity and checks its rows against the expected names. The friends list is then
 * checked further: its letter headers, the sidebar jump, the group-chat row and the search filter.
 * A second test gives null data to the three list DAOs.
 */
package com.sx.tom.playktv.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.GroupsActivity;
import com.sx.tom.playktv.hx.easemob.chatuidemo.adapter.ContactAdapter;
import com.sx.tom.playktv.hx.easemob.chatuidemo.domain.User;
import com.sx.tom.playktv.hx.easemob.chatuidemo.widget.Sidebar;
import com.sx.tom.playktv.my.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendsListTest extends PeopleTestBase {

	/**
	 * Set by the first test before `open` is used, because `open` clicks counters on this
	 * activity.
	 */
	private TabMainAcitivity main;

	/** Taps a counter of the My tab and opens the list it starts; returns the names it shows. */
	private FriendsActivity open(int counter, List<String> names) {
		// The click only records an intent on the main activity's shadow, and the list screen is
		// built from that intent. So each call takes exactly one started intent.
		main.findViewById(counter).performClick();
		FriendsActivity list = Robolectric.buildActivity(FriendsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ContactAdapter rows = (ContactAdapter) ((ListView) list.findViewById(R.id.list)).getAdapter();
		// Rows come from the server asynchronously, so names are read only once the count matches.
		// A list that never reaches names.size() makes waitFor fail.
		waitFor(() -> rows.getCount() == names.size());
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes getView inflate a fresh row each time, so the name read
			// never depends on row recycling.
			shown.add(((TextView) rows.getView(i, null, null).findViewById(R.id.name)).getText().toString());
		}
		assertEquals(names, shown);
		return list;
	}

	private void follow(JSONObject who, JSONObject whom) throws Exception {
		// Follows go one way, from who to whom. A mutual pair needs both calls, as in the loop
		// below.
		call("follow", "mem_id", who.getString("id"), "follow_id", whom.getString("id"));
	}

	@Test
	public void friendsFollowsAndFansListsAndTheSearchBoxFilters() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95), a = member("阿明", "1", 0, 0),
				b = member("贝贝", "0", 0, 0), c = member("陈晨", "0", 0, 0), d = member("丁丁", "1", 0, 0),
				e = member("艾艾", "0", 0, 0); // the server's order puts A after B: the lists sort by letter
		// Mutual follows make a, b and e friends. c is only followed by me and d only follows me,
		// so follows are a, e, b, c and fans are a, e, b, d.
		for (JSONObject friend : new JSONObject[] { a, b, e }) {
			follow(me, friend);
			follow(friend, me);
		}
		follow(me, c);
		follow(d, me);
		login(me);
		main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		// Idling runs the tab switch and its fragment work before the counters are clicked.
		shadowOf(Looper.getMainLooper()).idle();

		open(R.id.my_attention, List.of("阿明", "艾艾", "贝贝", "陈晨"));
		open(R.id.my_fans, List.of("阿明", "艾艾", "贝贝", "丁丁"));
		// The friends list puts a group-chat row at position 0, so person rows start at 1.
		FriendsActivity friends = open(R.id.my_friends, List.of("群聊", "阿明", "艾艾", "贝贝"));
		ListView list = friends.findViewById(R.id.list);
		ContactAdapter rows = (ContactAdapter) list.getAdapter();
		// Rows 1 and 2 both fall under A: row 1 carries the header and row 2 hides it because it
		// has the same letter as the row above.
		assertEquals("A", rows.getHeader(1));
		assertEquals(View.GONE, rows.getView(2, null, list).findViewById(R.id.header).getVisibility());
		((Sidebar) friends.findViewById(R.id.sidebar)).scrollTo("B");
		// Jumping to B selects the first B row, position 3: the group row 0 and the two A rows at
		// 1 and 2 come before it.
		assertEquals(3, list.getSelectedItemPosition());
		// A set size of 2 shows the two A users are not equal under User's equals and hashCode.
		assertEquals(2, new HashSet<User>(List.of(rows.getItem(1), rows.getItem(2))).size());
		// Position 0 is the group-chat row, which opens GroupsActivity.
		list.performItemClick(null, 0, 0);
		assertEquals(GroupsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

		((EditText) friends.findViewById(R.id.query)).setText("贝");
		// Only 贝贝 matches, and the group row is not kept either, so the one row left is b at
		// position 0.
		waitFor(() -> rows.getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent profile = shadowOf(friends).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(b.getString("id"), profile.getStringExtra("friendid"));
	}

	@Test
	public void answersWithoutAListGiveEmptyLists() throws Exception {
		// An explicit JSONObject.NULL, not a missing key: each DAO must turn a null data value
		// into an empty list, so the sizes sum to 0.
		JSONObject none = new JSONObject().put("data", JSONObject.NULL); // e.g. a member who follows nobody
		MyFollowsDao follows = new MyFollowsDao();
		follows.dealJsonResult(none);
		FollowsMeDao fans = new FollowsMeDao();
		fans.dealJsonResult(none);
		FriendListDao friends = new FriendListDao();
		friends.dealJsonResult(none);
		assertEquals(0, follows.getFriendsList().size() + fans.getFriendsList().size() + friends.getFriendsList().size());
	}
}
