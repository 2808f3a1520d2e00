/*
 * Opens another member's profile (UserInfoActivity with her id under "friendid") and checks
 * several things in order. First the loaded header and the follow toggle, which changes the fan
 * count. Then the posts and organization tabs, and the greet button that opens a chat. A second
 * test pages both tabs with a failed page in between. A third closes the profile while its answer
 * is held back. Server handlers are swapped through server.apis and server.add to fail or delay
 * particular APIs.
 */
package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.ChatActivity;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.my.UserInfoActivity;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

public class PeopleProfileTest extends PeopleTestBase {

	private static String text(UserInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aProfileShowsTheirPostsAndOrganizationsAndCanBeFollowedAndGreeted() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95);
		JSONObject lily = member("莉莉", "0", 34.27, 108.96);
		JSONObject fan = member("粉丝甲", "1", 34.28, 108.97);
		// A fan follows 莉莉 beforehand, so her profile starts at 1 fan.
		call("follow", "mem_id", fan.getString("id"), "follow_id", lily.getString("id"));
		call("deliverNews", "mem_id", lily.getString("id"), "news", "今晚一起唱歌");
		org("麦霸团", lily);
		login(me);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("friendid", lily.getString("id"))).setup().get();
		// The name appearing is the sign that friendInfo has answered.
		waitFor(() -> text(a, R.id.my_name).equals("莉莉"));
		assertEquals("1", text(a, R.id.the_fans));
		assertEquals("0", text(a, R.id.the_vistor));

		// The first click follows her: fans go 1 to 2 and the label switches. The second click
		// undoes both.
		a.findViewById(R.id.attation).performClick();
		waitFor(() -> text(a, R.id.the_fans).equals("2"));
		assertEquals("取消关注", text(a, R.id.attation));
		a.findViewById(R.id.attation).performClick();
		waitFor(() -> text(a, R.id.the_fans).equals("1"));
		assertEquals("关注", text(a, R.id.attation));

		a.findViewById(R.id.state_btn).performClick();
		ListView posts = a.findViewById(R.id.dynamic_listview);
		waitFor(() -> posts.getAdapter().getCount() == 1);
		a.findViewById(R.id.organizaiton_btn).performClick();
		ListView orgs = a.findViewById(R.id.org_listview);
		waitFor(() -> orgs.getAdapter().getCount() == 1);

		a.findViewById(R.id.greet).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(lily.getString("huanxin_username"), chat.getStringExtra("userId"));
	}

	@Test
	public void aProfilesPostsAndOrganizationsPageOnWithTheFailedPageAfterAFailedPullUp() throws Exception {
		JSONObject lily = member("莉莉", "0", 34.27, 108.96);
		// 21 posts and 21 organizations: page 1 holds 20, so page 2 must bring exactly one more.
		for (int i = 0; i < 21; i++) {
			call("deliverNews", "mem_id", lily.getString("id"), "news", "动态" + i);
			org("团" + i, lily);
		}
		login(member("我", "1", 34.26, 108.95));
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("friendid", lily.getString("id"))).setup().get();
		pageOnAfterAFailedPullUp(a, "myNews", R.id.state_btn, R.id.dynamic_listview, R.id.dynamic_reslut);
		pageOnAfterAFailedPullUp(a, "joinedOrg", R.id.organizaiton_btn, R.id.org_listview, R.id.org_reslut);
	}

	/**
	 * Loads the first 20 rows of the tab. It then makes the next page fail, restores the API and
	 * pulls again. The count must reach 21, which shows the failed page number was requested again
	 * rather than skipped.
	 */
	private void pageOnAfterAFailedPullUp(UserInfoActivity a, String api, int tab, int listId, int resultId) {
		a.findViewById(tab).performClick();
		ListView list = a.findViewById(listId);
		TextView result = a.findViewById(resultId);
		View scroll = list;
		// The list sits somewhere inside a pull-to-refresh scroll view, so the loop climbs the
		// parents until it finds one.
		while (!(scroll instanceof PullToRefreshScrollView)) {
			scroll = (View) scroll.getParent();
		}
		waitFor(() -> list.getAdapter().getCount() == 20);
		// The working handler is kept so it can be put back after the failure.
		KtvServer.Api answer = server.apis.get(api);
		server.add(api, p -> {
			// The error text carries the requested page, so the result view shows which page was
			// asked for.
			throw new KtvServer.ApiError("第" + p.optString("page") + "页加载失败");
		});
		Pull.up((PullToRefreshScrollView) scroll);
		waitFor(() -> result.getText().toString().equals("第2页加载失败"));
		// Restored before the second pull, which must ask for page 2 again.
		server.add(api, answer);
		Pull.up((PullToRefreshScrollView) scroll);
		waitFor(() -> list.getAdapter().getCount() == 21); // page 2 again, not page 3
	}

	@Test
	public void aProfileClosedBeforeItsAnswerComesShowsNothing() throws Exception {
		JSONObject lily = member("莉莉", "0", 34.27, 108.96);
		login(member("我", "1", 34.26, 108.95));
		AtomicBoolean closed = new AtomicBoolean();
		KtvServer.Api info = server.apis.get("friendInfo");
		// Holds the answer, polling every 20 ms, until the activity has been destroyed, then
		// answers normally.
		server.add("friendInfo", p -> {
			while (!closed.get()) {
				server.store.wait(20);
			}
			return info.call(p);
		});
		ActivityController<UserInfoActivity> a = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("friendid", lily.getString("id"))).setup();
		// The screen is destroyed while its request is still held, so the answer arrives
		// afterwards.
		a.pause().stop().destroy();
		closed.set(true);
		// The late answer gets 300 ms to arrive. The test passes if handling it throws nothing.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
