/*
 * Exercises the update screen against the test server. A newer seeded version must be found and
 * shown with exactly one dialog, and confirming that dialog must download a non-empty package that
 * is handed to the installer. A server error while checking must end in a toast showing the
 * server's message.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.server.KtvServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends ServerTestBase {

	@Test
	public void checkingFindsTheNewerVersionAndOkDownloadsItForInstalling() throws Exception {
		server.store.seed.getJSONObject("app").put("version", "2.0");
		// The first instance is fully torn down before the second opens; anything it left behind
		// would show up as an extra dialog in the count below.
		Robolectric.buildActivity(UpdateActivity.class).setup().pause().stop().destroy(); // opened once, left
		UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertEquals("当前版本：1.0", MyTabTest.text(a, R.id.current_version));
		a.findViewById(R.id.check_version).performClick();
		waitFor(() -> MyTabTest.text(a, R.id.last_version).equals("最新版本：2.0"));
		// Exactly one dialog proves the destroyed first instance shows nothing when the second one
		// checks.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted to the main looper before the test polls for the
		// started activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The package-archive type marks an install intent, and the non-zero file length proves
		// the download actually wrote bytes.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void aFailedFirstCheckShowsTheMessageInsteadOfCrashing() {
		// Replacing checkVersion makes every check fail with this message, which must reach the
		// toast instead of ending the screen.
		server.add("checkVersion", params -> {
			throw new KtvServer.ApiError("服务器维护中");
		});
		UpdateActivity a = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		a.findViewById(R.id.check_version).performClick();
		waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
	}
}
