/*
 * Base for the activity-event tests. Before each test it clears the logged-in user. It offers
 * helpers that add a logged-in member, put an activity record straight into the server's store,
 * and start a screen carrying an act_id extra. Tests combine these: seed the store, log in, start
 * a screen, then use waitFor for the asynchronous answers.
 */
package com.sx.tom.playktv.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.my.LoginDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Tests of the activity (event) jobs: members and activities made in the store. */
public abstract class ActTestBase extends ServerTestBase {

	@Before
	public void loggedOut() {
		// JUnit runs the superclass @Before first, so the server is already up when the user is
		// cleared. Every test therefore starts logged out unless it calls login.
		UserInfo.getInstance().clear();
	}

	/** A member, logged in as LoginDao does (UserInfo from the login answer). */
	protected JSONObject login(String nick, String birthday) throws Exception {
		// newId keeps each phone number distinct. The member JSON, birthday included, is handed to
		// LoginDao as the data of a login answer, so UserInfo holds exactly this record.
		JSONObject m = server.store.addMember("1390000" + server.store.newId(), "123456", nick).put("birthday", birthday);
		new LoginDao().dealJsonResult(new JSONObject().put("data", m));
		return m;
	}

	/** An activity as createNewActByUser stores it, at shop 101, starting in a day. */
	protected JSONObject activity(String theme, String typeId, String constellation, String min, String max) throws Exception {
		// Times are in seconds. start_time is 86400 s ahead, one day, and end_time is 90000 s
		// ahead, one hour after the start.
		long now = System.currentTimeMillis() / 1000;
		String id = server.store.newId();
		JSONObject a = new JSONObject().put("act_id", id).put("create_id", "").put("theme", theme).put("type_id", typeId)
				.put("constellation", constellation).put("min_age", min).put("max_age", max).put("total_num", 10)
				.put("payment_method", "2").put("detail", "一起唱歌").put("short_pic", "")
				.put("pics", new JSONArray().put("http://p/1.jpg").put("http://p/2.jpg")).put("shop_id", "101")
				.put("start_time", now + 86400).put("end_time", now + 90000).put("create_stamp", now).put("saw_num", 0)
				.put("huanxin_group_id", "act" + id).put("group_id", id).put("status", "1").put("members", new JSONArray());
		server.store.activities.add(a);
		return a;
	}

	protected <T extends Activity> T start(Class<T> type, String actId) {
		android.content.Intent intent = new android.content.Intent().putExtra("act_id", actId);
		T a = Robolectric.buildActivity(type, intent).setup().get();
		// One idle runs work already posted to the main thread. Answers from the server may still
		// be pending, so callers follow with waitFor.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}
}
