/*
 * Opens a virtual shop with the map's phone-less intent. It checks that the description and phone
 * load from the server, that the call button asks for confirmation with that phone in the message,
 * and that confirming dials it.
 */
package com.sx.tom.playktv.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VirtualShopTest extends ServerTestBase {

	@Test
	public void aVirtualShopShowsItsDetailAndItsCallButtonDialsTheLoadedPhone() {
		MerchantsDetailRecomActivity a = Robolectric.buildActivity(MerchantsDetailRecomActivity.class,
				ShopDetailActivityTest.openFromMap("107")).setup().get();
		TextView about = (TextView) a.findViewById(R.id.text_coment);
		// Waits for the description, which arrives with the loaded detail, so the phone is read
		// only after it.
		waitFor(() -> about.getText().length() > 0);
		assertEquals("高新唱吧：音响一流，包间舒适，欢迎光临。", about.getText().toString());
		assertEquals("029-81241233", ((TextView) a.findViewById(R.id.call_number)).getText().toString());

		a.findViewById(R.id.btn_recom).performClick();
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dial).getMessage().toString().endsWith("029-81241233"));
		dial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work queued by the dialog's button run, so the dial intent has started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:029-81241233", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
