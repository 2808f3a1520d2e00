/*
 * Reaches the member list of one organization in two ways: from the joined-members row on its
 * detail screen, and from the members row in its settings. Both lists must hold the creator and
 * the two members. members asserts that the intent targets MemberActivity, builds that activity
 * and waits until its list holds the given count.
 */
package com.sx.tom.playktv.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.act.MemberActivity;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.fragment.OrgsetupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OrgMembersTest extends PeopleTestBase {

	/** Opens the member screen from the intent and waits for its rows. */
	private MemberActivity members(Intent intent, int count) {
		assertEquals(MemberActivity.class.getName(), intent.getComponent().getClassName());
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.men_list);
		waitFor(() -> list.getAdapter().getCount() == count);
		return a;
	}

	@Test
	public void theMemberRowOfTheOrganizationAndOfItsSettingsShowsItsMembers() throws Exception {
		JSONObject boss = member("团长", "0", 34.27, 108.96), a = member("阿明", "1", 0, 0), b = member("贝贝", "0", 0, 0);
		String orgId = org("麦霸团", boss, a, b);
		login(boss);
		OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class,
				new Intent().putExtra("orgid", orgId)).setup().get();
		// The joined row only gets children once the detail has loaded, so the test waits for them
		// before clicking.
		waitFor(() -> ((android.view.ViewGroup) org.findViewById(R.id.joined_layout)).getChildCount() > 0);
		org.findViewById(R.id.joined_layout).performClick();
		MemberActivity fromOrg = members(shadowOf(org).getNextStartedActivity(), 3);
		ListView list = fromOrg.findViewById(R.id.men_list);
		// Row 1 is expected to be member a. Clicking it must open a profile whose friendid is a's
		// id.
		assertEquals("阿明", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.mem_name)).getText().toString());
		list.performItemClick(null, 1, 0);
		assertEquals(a.getString("id"), shadowOf(fromOrg).getNextStartedActivity().getStringExtra("friendid"));

		org.findViewById(R.id.btn_sz).performClick();
		OrgsetupActivity settings = Robolectric.buildActivity(OrgsetupActivity.class,
				shadowOf(org).getNextStartedActivity()).setup().get();
		// Logged in as the creator, the settings screen must show the members row.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rla_org).getVisibility());
		settings.findViewById(R.id.rla_org).performClick();
		members(shadowOf(settings).getNextStartedActivity(), 3);
	}
}
