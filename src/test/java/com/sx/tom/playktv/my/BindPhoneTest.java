/*
 * Logs a member in, opens phone binding from MyActivity and binds the member's own number with the
 * SMS code the test server issued. It checks that the screen closes with a success toast, the code
 * is used up and the password is left alone.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneTest extends ServerTestBase {

	@Test
	public void theOlderMyScreenOpensBindPhoneWhichConfirmsTheNumberWithItsSmsCode() throws Exception {
		server.store.addMember("13800000001", "pw", "小明");
		LoginActivity login = LoginTest.login("13800000001", "pw");
		waitFor(login::isFinishing);
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.phone_bind).performClick();
		Intent bind = shadowOf(my).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

		BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
		((EditText) a.findViewById(R.id.input_phone)).setText("13800000001");
		a.findViewById(R.id.identify_get).performClick();
		// Requesting a code makes the server store it under the number, and the test then types it
		// in as the user would.
		waitFor(() -> server.store.smsCodes.containsKey("13800000001"));
		((EditText) a.findViewById(R.id.input_identify)).setText(server.store.smsCodes.get("13800000001"));
		a.findViewById(R.id.confrim_phone).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store.smsCodes.containsKey("13800000001"));
		// With one member, the first stored password is that member's and is still the one set at
		// creation.
		assertEquals("pw", server.store.passwords.values().iterator().next());
	}
}
