/*
 * Covers resetting a forgotten password by SMS code in ForgetPassActivity, the order in which it
 * checks its fields, and ChangePassXActivity's checks against the old password. The server records
 * each issued code in store.smsCodes, so a test can type that exact code back. A successful reset
 * is proven by logging in with the new password through LoginTest.login.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends ServerTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a string resource from the application, so toasts can be compared with the app's own
	 * messages.
	 */
	private static String res(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndLoginWorksWithTheNewOne() throws Exception {
		server.store.addMember("13800000001", "old", "小明");
		ForgetPassActivity a = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		type(a, R.id.input_phone, "13800000001");
		a.findViewById(R.id.identify_get).performClick();
		// The code only exists once the asynchronous request has reached the server.
		waitFor(() -> server.store.smsCodes.containsKey("13800000001"));
		type(a, R.id.input_identify, server.store.smsCodes.get("13800000001"));
		type(a, R.id.input_pass, "new");
		a.findViewById(R.id.confrim_phone).performClick();
		// The screen finishes only on a successful reset.
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = LoginTest.login("13800000001", "new");
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgetPasswordChecksMobilePasswordAndCodeAndTheCodeMustBeTheIssuedOne() throws Exception {
		server.store.addMember("13800000001", "old", "小明");
		ForgetPassActivity a = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		// The checks run in a fixed order: a 7-digit phone, then an empty password, then an empty
		// code. Each gives its toast at once, with no server call.
		type(a, R.id.input_phone, "1380000");
		a.findViewById(R.id.confrim_phone).performClick();
		assertEquals(res(R.string.phone_lenght_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.input_phone, "13800000001");
		a.findViewById(R.id.confrim_phone).performClick();
		assertEquals(res(R.string.pass_lenght_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.input_pass, "new");
		a.findViewById(R.id.confrim_phone).performClick();
		assertEquals(res(R.string.vertify_lenght_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.input_identify, "123456");
		a.findViewById(R.id.confrim_phone).performClick();
		// A well-formed code that was never issued is refused by the server, so the test must wait
		// for the answer.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// Asking for a code for an unregistered number is refused.
		type(a, R.id.input_phone, "13900000009");
		a.findViewById(R.id.identify_get).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		JSONObject m = server.store.addMember("13800000001", "old", "小明");
		// Only the token is set, since changing a password needs just the member's id.
		UserInfo.getInstance().token = m.getString("id");
		ChangePassXActivity a = Robolectric.buildActivity(ChangePassXActivity.class).setup().get();
		a.findViewById(R.id.confrim).performClick();
		// All fields empty gives this toast before any other check runs.
		assertEquals("不可为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.current_pass, "wrong");
		type(a, R.id.new_pass, "new");
		type(a, R.id.confirm_pass, "neu");
		a.findViewById(R.id.confrim).performClick();
		// A mismatched confirmation is caught on the screen, before any request is sent.
		assertEquals("密码不同样", ShadowToast.getTextOfLatestToast());
		type(a, R.id.confirm_pass, "new");
		a.findViewById(R.id.confrim).performClick();
		// The server refuses a wrong old password.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.current_pass, "old");
		a.findViewById(R.id.confrim).performClick();
		waitFor(a::isFinishing);
		// The server store now holds the new password for that member id.
		assertEquals("new", server.store.passwords.get(m.getString("id")));
	}
}
