/*
 * Drives the organization settings for two roles. A plain member sees only the quit button, and
 * the creator sees only the dissolve button. settings opens OrganizationActivity for whoever is
 * logged in, waits until the settings button shows and the name has loaded, then follows that
 * button. confirm checks that a button is visible, taps it, checks the question asked and accepts
 * it. The test calls login again between the two halves, so each settings screen is built after
 * the login it depends on.
 */
package com.sx.tom.playktv.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.fragment.OrgsetupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrgSetupTest extends PeopleTestBase {

	/** Opens the organization as the logged-in member, then its settings from the settings icon. */
	private OrgsetupActivity settings(String orgId) {
		OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class,
				new Intent().putExtra("orgid", orgId)).setup().get();
		// Waiting for the name as well means the detail has loaded, so the button state reflects
		// the logged-in member rather than a default.
		waitFor(() -> org.findViewById(R.id.btn_sz).getVisibility() == View.VISIBLE
				&& ((TextView) org.findViewById(R.id.theme_addr)).getText().length() > 0);
		org.findViewById(R.id.btn_sz).performClick();
		return Robolectric.buildActivity(OrgsetupActivity.class, shadowOf(org).getNextStartedActivity()).setup().get();
	}

	/** Taps the button, checks the question asked and confirms it. */
	private void confirm(OrgsetupActivity settings, int button, String question) {
		assertEquals(View.VISIBLE, settings.findViewById(button).getVisibility());
		settings.findViewById(button).performClick();
		// The latest dialog is cast to AlertDialog, so the tapped button is expected to raise one
		// with this message.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aMemberQuitsAndTheCreatorDissolvesTheOrganization() throws Exception {
		JSONObject me = member("我", "1", 34.26, 108.95), boss = member("团长", "0", 34.27, 108.96);
		String orgId = org("麦霸团", boss, me);
		login(me);
		OrgsetupActivity mine = settings(orgId);
		assertEquals(View.GONE, mine.findViewById(R.id.btn_de).getVisibility());
		confirm(mine, R.id.btn_ret, "你确定要退出群组吗?");
		// Quitting must leave only the creator in the stored members, and the settings screen must
		// finish.
		waitFor(() -> server.store.organizations.get(0).optJSONArray("members").length() == 1);
		assertTrue(mine.isFinishing());

		login(boss);
		OrgsetupActivity owner = settings(orgId);
		assertEquals(View.GONE, owner.findViewById(R.id.btn_ret).getVisibility());
		confirm(owner, R.id.btn_de, "你确定要解散群组吗?");
		// Dissolving must remove the organization from the store entirely.
		waitFor(() -> server.store.organizations.isEmpty());
	}
}
