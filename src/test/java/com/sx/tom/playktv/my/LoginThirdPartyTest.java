/*
 * Signs in through the QQ and WeChat buttons with a third-party account given by system
 * properties. It checks that a first sign-in creates the member and logs into chat, and that a
 * repeat sign-in reuses that member. It also checks that photos left by an earlier account are
 * cleared, and that a woman signing in through WeChat is stored and shown as a woman.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginThirdPartyTest extends ServerTestBase {

	@After
	public void signOutOfQq() {
		// System properties persist across tests, so clearing them keeps one test's account out of
		// the next.
		System.clearProperty("playktv.sns.qzone.uid");
		System.clearProperty("playktv.sns.qzone.name");
		System.clearProperty("playktv.sns.weixin.uid");
		System.clearProperty("playktv.sns.gender");
	}

	private LoginActivity signIn(int button) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(button).performClick();
		waitFor(a::isFinishing);
		return a;
	}

	@Test
	public void qqSignInMakesTheMemberOnceAndDropsThePreviousAccountsPhotos() throws Exception {
		System.setProperty("playktv.sns.qzone.uid", "qq-42");
		System.setProperty("playktv.sns.qzone.name", "QQ小王");
		UserInfo.getInstance().pictures = "http://images.example/old.jpg"; // left by an earlier account

		signIn(R.id.qq_login);
		JSONObject m = server.store.members.get(UserInfo.getInstance().token);
		assertEquals("QQ小王", m.getString("nickname"));
		assertEquals("", UserInfo.getInstance().pictures);
		// The default "x" means an empty result shows that an empty value was written, not that
		// the key is missing.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ktvuser", Context.MODE_PRIVATE)
				.getString("pictures", "x"));
		assertEquals(m.getString("huanxin_username"), EMChatManager.getInstance().getCurrentUser());

		signIn(R.id.qq_login);
		// The same QQ uid again makes no second member and gives the same token.
		assertEquals(1, server.store.members.size());
		assertEquals(m.getString("id"), UserInfo.getInstance().token);
	}

	@Test
	public void aWomanSigningInThroughWeChatIsAWomanInHerProfile() throws Exception {
		System.setProperty("playktv.sns.weixin.uid", "wx-7");
		System.setProperty("playktv.sns.gender", "女"); // WeChat gives sex 2
		signIn(R.id.wixin_login);
		// A woman's gender is stored as "0" and turned back into 女 on the profile.
		assertEquals("0", server.store.members.get(UserInfo.getInstance().token).getString("gender"));
		MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		assertEquals("女", MyTabTest.text(profile, R.id.my_sex));
	}
}
