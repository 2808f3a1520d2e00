/*
 * Tests MyDynamicctivity, which lists the member's own posts: only posts whose mem_id matches the
 * logged-in token appear. With the myNews handler swapped for one that fails, a page that failed
 * to load is requested again on the next pull-up instead of being skipped.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.Refresh.PullToRefreshScrollView;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.merchants.Pull;
import com.sx.tom.playktv.server.KtvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyPostsTest extends ServerTestBase {

	@Test
	public void myPostsListsOnlyTheMembersOwnPosts() throws Exception {
		JSONObject me = server.store.addMember("13800000001", "pw", "小明");
		JSONObject other = server.store.addMember("13800000002", "pw", "小红");
		server.store.posts.add(new JSONObject().put("id", "1").put("mem_id", me.getString("id"))
				.put("news", "今晚一起唱").put("create_time", "2026-12-01 20:00:00"));
		server.store.posts.add(new JSONObject().put("id", "2").put("mem_id", other.getString("id"))
				.put("news", "别人的").put("create_time", "2026-12-01 21:00:00"));
		UserInfo.getInstance().token = me.getString("id");

		MyDynamicctivity a = Robolectric.buildActivity(MyDynamicctivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_list);
		// Two posts exist, but only one is the member's.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("今晚一起唱", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());
	}

	@Test
	public void aPageThatFailedIsAskedForAgainOnTheNextPullUp() throws Exception {
		JSONObject me = server.store.addMember("13800000001", "pw", "小明");
		for (int i = 0; i < 25; i++) {
			server.store.posts.add(new JSONObject().put("id", "" + i).put("mem_id", me.getString("id"))
					.put("news", "第" + i + "条").put("create_time", "2026-12-01 20:00:00"));
		}
		UserInfo.getInstance().token = me.getString("id");
		KtvServer.Api real = server.apis.get("myNews");
		// A handler that always fails; it is swapped in and out to fail chosen requests.
		KtvServer.Api down = p -> {
			throw new KtvServer.ApiError("网络不通");
		};
		server.add("myNews", down);
		// The first page request on start fails here, so the list starts empty.
		MyDynamicctivity a = Robolectric.buildActivity(MyDynamicctivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_list);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.scrollView);
		waitFor(() -> "网络不通".equals(ShadowToast.getTextOfLatestToast()));
		server.add("myNews", real);
		// This pull-up asks for page one, since the failed start did not advance the page.
		Pull.up(scroll);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(20, list.getAdapter().getCount()); // page 1, not page 2

		server.add("myNews", down);
		// The latest toast is already the failure message from before, so clearing it makes the
		// wait below see only the new failure.
		ShadowToast.reset();
		Pull.up(scroll);
		waitFor(() -> "网络不通".equals(ShadowToast.getTextOfLatestToast()));
		server.add("myNews", real);
		// The retry asks for page two again, so 20 plus the 5 remaining makes 25.
		Pull.up(scroll);
		waitFor(() -> list.getAdapter().getCount() == 25); // page 2, not page 3
	}
}
