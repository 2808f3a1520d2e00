/*
 * Registers members through RegisterActivity: an SMS code, a spread code chosen in a popup, the
 * agreement link, and the login to the chat service that follows. It checks refusals for a
 * registered number, an unchecked agreement and a wrong code. It also checks that coins returned
 * in cents are kept in yuan.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.WapActivity;
import com.sx.tom.playktv.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ServerTestBase {

	private static void type(RegisterActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheSmsCodeAndASpreadCodeLogsTheNewMemberIn() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.input_phone, "13900000002");
		a.findViewById(R.id.identify_get).performClick();
		// The issued code shows up in the server store only after the asynchronous request.
		waitFor(() -> server.store.smsCodes.containsKey("13900000002"));
		type(a, R.id.input_identify, server.store.smsCodes.get("13900000002"));
		type(a, R.id.input_pass, "pw1");
		type(a, R.id.input_nick, "小红");
		// Choosing woman is saved as gender "0".
		a.findViewById(R.id.gender_woman).performClick();

		a.findViewById(R.id.spread_select).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		// The popup's list fills from the server, so the test waits for it to load.
		waitFor(() -> list.getAdapter().getCount() == 3); // "无" and the two seed codes
		// Row 2 is the second seed code. It shows by name in the field and is saved as S002.
		shadowOf(list).performItemClick(2);
		pop.getContentView().findViewById(R.id.confirm).performClick();
		assertEquals("李经理", ((TextView) a.findViewById(R.id.spread_select)).getText().toString());

		a.findViewById(R.id.register_protocol).performClick();
		Intent wap = shadowOf(a).getNextStartedActivity();
		assertEquals(WapActivity.class.getName(), wap.getComponent().getClassName());
		// The agreement opens in WapActivity with a url ending in /agreement.
		assertTrue(wap.getStringExtra("url").endsWith("/agreement"));

		a.findViewById(R.id.register_now).performClick();
		// The screen finishes only after registering and logging in. UserInfo's token then holds
		// the new member's id.
		waitFor(a::isFinishing);

		JSONObject m = server.store.members.get(UserInfo.getInstance().token);
		assertEquals("13900000002", m.getString("mobile"));
		assertEquals("0", m.getString("gender"));
		assertEquals("S002", m.getString("spread_code"));
		assertEquals("pw1", server.store.passwords.get(m.getString("id")));
		// Registration also logs in to the chat service as the member's huanxin_username.
		assertEquals(m.getString("huanxin_username"), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aWrongCodeOrARegisteredNumberIsRefused() throws Exception {
		server.store.addMember("13900000003", "pw", "老用户");
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.input_phone, "13900000003");
		a.findViewById(R.id.identify_get).performClick();
		// Asking for a code for a number that is already registered is refused.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.input_phone, "13900000004");
		type(a, R.id.input_identify, "000000x");
		type(a, R.id.input_pass, "pw1");
		type(a, R.id.input_nick, "小红");
		((CheckBox) a.findViewById(R.id.agree_check)).setChecked(false);
		a.findViewById(R.id.register_now).performClick();
		assertEquals("请先同意注册协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.agree_check)).setChecked(true);
		a.findViewById(R.id.register_now).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Only the seeded member exists, so neither refused attempt created one.
		assertEquals(1, server.store.members.size());
	}

	@Test
	public void theCoinsOfTheNewMemberAreSavedInYuanNotCents() throws Exception {
		// The register handler is replaced, so the new member comes back with coin 800. It does
		// not check the code, so "1" passes.
		server.add("register", p -> server.store.addMember(p.getString("mobile"), p.getString("password"),
				p.getString("nickName")).put("coin", 800));
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.input_phone, "13900000005");
		type(a, R.id.input_identify, "1");
		type(a, R.id.input_pass, "pw1");
		type(a, R.id.input_nick, "小红");
		a.findViewById(R.id.register_now).performClick();
		waitFor(a::isFinishing);
		// The 800 cents become 8.
		assertEquals(8, UserInfo.getInstance().coin);
	}
}
