package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("今晚一起唱", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());
	}
}
