/*
 * Checks the start-up update path. With the server's app version raised to 2.0, the logo screen
 * must ask about the new version and refuse the download it gets, and the app must still go on to
 * the guide pages. The second wait advances the main looper in 100 ms steps, so delayed work such
 * as the next activity start gets a chance to run between polls.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.LogoActivity;
import com.sx.tom.playktv.guide.GuidePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartUpdateTest extends ServerTestBase {

	@Test
	public void aNewerVersionIsOfferedAndADownloadThatIsNotThisAppIsRefusedBeforeTheAppGoesOn() throws Exception {
		server.store.seed.getJSONObject("app").put("version", "2.0");
		Robolectric.buildActivity(LogoActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的版本！", shadowOf(dialog).getTitle().toString());
		// The package for the new version is present on the server before the download is
		// confirmed.
		assertTrue(server.store.files.containsKey("playktv-2.0.apk"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		// Both the failure toast and the start of the guide pages are required, so a refused
		// download must not stop the start-up.
		assertEquals("下载出现问题", ShadowToast.getTextOfLatestToast());
		assertEquals(GuidePageActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
