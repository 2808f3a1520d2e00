/*
 * Tests the organization screens, using members and organizations set up through PeopleTestBase.
 * OrganizationFragment, hosted in a bare FragmentActivity, lists every organization.
 * OrganizationActivity shows one organization and lets the member join it, and
 * MyOrganizationActivityList shows only the organizations the member belongs to. Each check waits
 * on an adapter filled by a background request. Some tests swap a server API with server.add to
 * make requests fail, then put the saved Api back.
 */
package com.sx.tom.playktv.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrgListsTest extends PeopleTestBase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void anOrganizationFromTheListShowsItsDetailAndCanBeJoined() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95), boss = member("团长", "0", 34.27, 108.96);
		// maiba is led by boss without me; the second organization already includes me, so only
		// maiba can be joined.
		String maiba = org("麦霸团", boss);
		org("夜猫子", boss, me);
		login(me);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrganizationFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView all = host.findViewById(R.id.act_listview);
		waitFor(() -> all.getAdapter().getCount() == 2);
		// Position 1 is expected to hold maiba, as the extra checked below confirms.
		all.performItemClick(null, 1, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(maiba, detail.getStringExtra("orgid"));

		OrganizationActivity a = Robolectric.buildActivity(OrganizationActivity.class, detail).setup().get();
		// "1/20" counts only the creator. Joining must raise it to "2/20", show the settings
		// button and hide the join button.
		waitFor(() -> text(a, R.id.theme_addr).equals("麦霸团") && text(a, R.id.person_counts).equals("1/20"));
		assertEquals("团长", text(a, R.id.my_name));
		a.findViewById(R.id.add_org).performClick();
		waitFor(() -> text(a, R.id.person_counts).equals("2/20"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sz).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.add_org).getVisibility());

		MyOrganizationActivityList mine = Robolectric.buildActivity(MyOrganizationActivityList.class).setup().get();
		ListView joined = mine.findViewById(R.id.content_list);
		waitFor(() -> joined.getAdapter() != null && joined.getAdapter().getCount() == 2);
	}

	@Test
	public void myOrganizationsEmptyWhenIHaveLeftThemAll() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95), boss = member("团长", "0", 34.27, 108.96);
		String org = org("麦霸团", boss, me);
		login(me);
		ActivityController<MyOrganizationActivityList> mine = Robolectric.buildActivity(MyOrganizationActivityList.class).setup();
		ListView joined = mine.get().findViewById(R.id.content_list);
		waitFor(() -> joined.getAdapter() != null && joined.getAdapter().getCount() == 1);

		call("quitOrg", "mem_id", me.getString("id"), "org_id", org);
		// Cycling through restart to resume makes the screen ask again, after the quit was made
		// directly on the server.
		mine.pause().stop().restart().start().resume();
		waitFor(() -> text(mine.get(), R.id.reslut).equals("很抱歉，没有数据"));
		// The adapter itself must be emptied, not just show the message over the old rows.
		assertEquals(0, joined.getAdapter().getCount());
	}

	@Test
	public void theOrganizationListShownAtOnceListsEachOrganizationOnce() throws Exception {
		JSONObject boss = member("团长", "0", 34.27, 108.96);
		org("麦霸团", boss);
		org("夜猫子", boss);
		login(boss);
		OrganizationFragment list = new OrganizationFragment();
		// The hint is set before the fragment is attached, so its lazy load and its onResume both
		// request page 1.
		list.setUserVisibleHint(true); // its lazy load and its onResume both ask for page 1
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView all = host.findViewById(R.id.act_listview);
		waitFor(() -> all.getAdapter().getCount() >= 2);
		// There is no event for "no further rows", so the test waits a fixed 300 ms after two rows
		// appear and then expects still two, not a duplicated four.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(2, all.getAdapter().getCount());
	}

	@Test
	public void myOrganizationsPageOnAfterFailedLoadsAndKeepTheEarlierPage() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95), boss = member("团长", "0", 34.27, 108.96);
		// 21 organizations fill page 1 with 20 rows and leave one for page 2.
		for (int i = 0; i < 21; i++) {
			org("团" + i, boss, me);
		}
		login(me);
		KtvServer.Api joined = server.apis.get("joinedOrg");
		server.add("joinedOrg", p -> {
			throw new KtvServer.ApiError("第" + p.optString("page") + "页加载失败");
		});
		MyOrganizationActivityList mine = Robolectric.buildActivity(MyOrganizationActivityList.class).setup().get();
		PullToRefreshScrollView scroll = mine.findViewById(R.id.scrollView);
		waitFor(() -> text(mine, R.id.reslut).equals("第1页加载失败"));
		// Pulling up while nothing is loaded is expected to ask for page 2, as the message then
		// shows.
		Pull.up(scroll); // nothing loaded yet
		waitFor(() -> text(mine, R.id.reslut).equals("第2页加载失败"));

		// With the saved API back, pulling down reloads page 1 with its 20 rows.
		server.add("joinedOrg", joined);
		Pull.down(scroll);
		ListView list = mine.findViewById(R.id.content_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		server.add("joinedOrg", p -> {
			throw new KtvServer.ApiError("第" + p.optString("page") + "页又失败");
		});
		Pull.up(scroll);
		// A failed page 2 must keep the 20 rows already shown and let the next pull ask for page 2
		// again.
		waitFor(() -> text(mine, R.id.reslut).equals("第2页又失败"));
		server.add("joinedOrg", joined);
		Pull.up(scroll);
		waitFor(() -> list.getAdapter().getCount() == 21); // page 2 added to page 1
	}
}
