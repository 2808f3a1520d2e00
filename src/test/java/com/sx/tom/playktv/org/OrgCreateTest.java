/*
 * Creates an organization from start to finish. My Organizations begins empty, and its add button
 * starts NewGroupActivity for a result. Saving the form stores the organization on the test server
 * and creates a chat group that holds the creator. Handing the result back to the list makes it
 * reload and show the new entry.
 */
package com.sx.tom.playktv.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.hx.easemob.chatuidemo.activity.NewGroupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OrgCreateTest extends PeopleTestBase {

	@Test
	public void aNewOrganizationWithItsChatGroupShowsInMyOrganizations() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95);
		login(me);
		MyOrganizationActivityList mine = Robolectric.buildActivity(MyOrganizationActivityList.class).setup().get();
		ListView list = mine.findViewById(R.id.content_list);
		// The empty message means the first load has finished, so the single row seen later must
		// come from the reload after creating.
		waitFor(() -> ((TextView) mine.findViewById(R.id.reslut)).getText().toString().equals("很抱歉，没有数据"));

		mine.findViewById(R.id.add_org).performClick();
		// This intent is started for a result and is passed back through receiveResult below, so
		// the list sees the answer to its own request.
		Intent add = shadowOf(mine).getNextStartedActivityForResult().intent;
		NewGroupActivity form = Robolectric.buildActivity(NewGroupActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.edit_group_name)).setText("周末K歌团");
		((EditText) form.findViewById(R.id.edit_group_introduction)).setText("每周六晚上唱");
		((EditText) form.findViewById(R.id.edit_group_count)).setText("30");
		form.findViewById(R.id.btn_save).performClick();
		waitFor(form::isFinishing);
		// The form must finish with RESULT_OK; that code is what gets delivered to the list
		// further down.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		JSONObject org = server.store.organizations.get(0);
		assertEquals("周末K歌团", org.getString("name"));
		assertEquals("30", org.getString("count"));
		// The stored huanxin_group_id links the organization to its EMGroup, which is checked by
		// name and for the creator's huanxin_username.
		EMGroup group = EMGroupManager.getInstance().getGroup(org.getString("huanxin_group_id"));
		assertEquals("周末K歌团", group.getGroupName());
		assertTrue(group.getMembers().contains(me.getString("huanxin_username")));

		shadowOf(mine).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("周末K歌团", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.org_name)).getText().toString());
	}
}
