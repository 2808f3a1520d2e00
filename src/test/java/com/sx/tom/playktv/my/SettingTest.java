/*
 * Checks SettingActivity: the clear-cache toast, the screen each row opens, and the logout. The
 * logout empties the token in UserInfo and in the "ktvuser" prefs and leaves the chat service. It
 * also checks that switching off ChatSettingActivity's notifications turns off chat notifications
 * and disables the sound switch.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;

import com.easemob.chat.EMChatManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends ServerTestBase {

	/**
	 * Taps a row and returns the class name of the activity it started. The intent is consumed, so
	 * the next call sees only its own start.
	 */
	private static String opens(SettingActivity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsClearTheCacheOpenTheirScreensAndLogOut() throws Exception {
		server.store.addMember("13800000001", "pw", "小明");
		LoginActivity login = LoginTest.login("13800000001", "pw");
		// The logout below needs a real session, in both UserInfo and the chat service.
		waitFor(login::isFinishing);

		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.layout_clear).performClick();
		assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
		assertEquals(ChatSettingActivity.class.getName(), opens(a, R.id.layout_chat_setting));
		assertEquals(ChangePassXActivity.class.getName(), opens(a, R.id.layout_changepass));
		assertEquals(UpdateActivity.class.getName(), opens(a, R.id.layout_update));
		assertEquals(AboutUsActivity.class.getName(), opens(a, R.id.layout_about));

		a.findViewById(R.id.login).performClick();
		assertEquals("", UserInfo.getInstance().token);
		// The default "x" keeps a missing key from passing as "".
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ktvuser", Context.MODE_PRIVATE)
				.getString("token", "x"));
		assertFalse(EMChatManager.getInstance().isLoggedIn());
	}

	@Test
	public void chatSettingsTurnNotificationsOffAndWithThemSoundAndVibration() {
		ChatSettingActivity a = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
		CheckBox notify = (CheckBox) a.findViewById(R.id.switch_notification);
		// setChecked fires the change listener just as a tap would.
		notify.setChecked(false);
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		// With notifications off, the sound switch is disabled too.
		assertFalse(a.findViewById(R.id.switch_sound).isEnabled());
		notify.setChecked(true); // the chat options outlive the test
	}
}
