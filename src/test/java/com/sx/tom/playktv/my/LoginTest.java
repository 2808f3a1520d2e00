/*
 * Tests password login. The login helper types the mobile and password and taps the button without
 * waiting. A successful login saves the member's token, coins, nickname and chat session. A short
 * number is refused on the spot, and a wrong password shows the server's message.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

	/** Types mobile and password into LoginActivity and taps 登录. */
	static LoginActivity login(String mobile, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone_et)).setText(mobile);
		((EditText) activity.findViewById(R.id.pass_et)).setText(password);
		activity.findViewById(R.id.login).performClick();
		// Returns before the server answers, so callers wait on isFinishing or on a toast.
		return activity;
	}

	@Test
	public void loginWithMobileAndPasswordSavesTheUserAndLogsIntoChat() throws Exception {
		JSONObject m = server.store.addMember("13800000001", "secret", "小明");
		m.put("coin", 1500);

		LoginActivity activity = login("13800000001", "secret");
		waitFor(activity::isFinishing);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(m.getString("id"), UserInfo.getInstance().token);
		// The server's coin is scaled down by 100 on the client: 1500 becomes 15.
		assertEquals(15, UserInfo.getInstance().coin);
		assertEquals("小明", RuntimeEnvironment.getApplication().getSharedPreferences("ktvuser", Context.MODE_PRIVATE)
				.getString("nick", ""));
		assertEquals(m.getString("huanxin_username"), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void shortMobileIsRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
		server.store.addMember("13800000001", "secret", "小明");
		login("1380000", "secret");
		// The length check runs before any request, so this toast is there without waiting.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_lenght_error),
				ShadowToast.getTextOfLatestToast());

		LoginActivity activity = login("13800000001", "wrong");
		// The second toast is the server's reply; the first is the length error above.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
