/*
 * Checks the recommended-people list on the persons tab. openPeopleTab builds the main activity,
 * switches to the tab, idles the looper and stores the list in the field `list` for the tests'
 * waits. Each test creates "me" plus one other member, and the list settles on one row, so the
 * logged-in member is not listed.
 */
package com.sx.tom.playktv.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.my.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PeopleGroomTest extends PeopleTestBase {

	private ListView list;

	private ActivityController<TabMainAcitivity> openPeopleTab() {
		ActivityController<TabMainAcitivity> main = Robolectric.buildActivity(TabMainAcitivity.class).setup();
		main.get().findViewById(R.id.tab_persons).performClick();
		// Idling lets the tab switch's fragment work finish before groom_listview is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		list = main.get().findViewById(R.id.groom_listview);
		return main;
	}

	@Test
	public void aRecommendedPersonsRowOpensTheirProfile() throws Exception {
		login(member("我", "1", 34.26, 108.95));
		JSONObject lily = member("莉莉", "0", 34.27, 108.96);
		TabMainAcitivity main = openPeopleTab().get();
		// The adapter stays null until the first answer, so it is checked before getCount.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(lily.getString("id"), next.getStringExtra("friendid"));
	}

	@Test
	public void aRowWithoutNicknameShowsTheAccountAndAnEmptyReloadEmptiesTheList() throws Exception {
		login(member("我", "1", 34.26, 108.95));
		JSONObject noName = member("", "0", 34.27, 108.96);
		ActivityController<TabMainAcitivity> main = openPeopleTab();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.item_name);
		// With an empty nickname, the row falls back to the member's chat username.
		assertEquals(noName.getString("huanxin_username"), name.getText().toString());

		// Removing the member from the store makes the next load return nobody.
		server.store.members.remove(noName.getString("id"));
		// Pausing and resuming reloads the list. An empty answer must clear the adapter and set
		// the result text.
		main.pause().resume();
		TextView result = main.get().findViewById(R.id.groom_reslut);
		waitFor(() -> result.getText().toString().equals("很抱歉，没有数据"));
		assertEquals(0, list.getAdapter().getCount());
	}
}
