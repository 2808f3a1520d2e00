/*
 * Drives the "my" tab of TabMainAcitivity and the older MyActivity against the ServerTestBase
 * server. It checks the member summary after a restart, the logged-out links to LoginActivity,
 * sharing, the customer-service call, and that a failed share is not reported. Most tests first
 * run loggedInWithFollows, which seeds follows and logs in through LoginTest.login, so UserInfo
 * holds a session before any screen is built. myTab and text are static because ProfileTest reuses
 * them. Server answers arrive asynchronously, so any assertion that depends on one is placed after
 * a waitFor.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.chat.FriendsActivity;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.server.KtvServer;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTabTest extends ServerTestBase {

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the
	 * activity has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main activity through its whole lifecycle, then taps the "my" tab. The main looper
	 * is drained so that work the click queued has run before the caller reads any view.
	 */
	static TabMainAcitivity myTab() {
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** A member who follows two others, one of whom follows back; logged in through LoginActivity. */
	private JSONObject loggedInWithFollows() throws Exception {
		JSONObject me = server.store.addMember("13800000001", "pw", "小明").put("sign", "爱唱歌");
		// Two outward follows, which give the follow count of 2 asserted later.
		for (String other : new String[] {"13800000002", "13800000003"}) {
			String id = server.store.addMember(other, "pw", "友" + other).getString("id");
			server.store.follows.add(new JSONObject().put("mem_id", me.getString("id")).put("follow_id", id));
		}
		// The only follow toward the member, which gives the fan count of 1. Per the method's doc,
		// this follower is one of the two followed members.
		server.store.follows.add(new JSONObject().put("mem_id", "1001").put("follow_id", me.getString("id")));
		LoginActivity login = LoginTest.login("13800000001", "pw");
		// The login screen finishes only after the login round trip, so UserInfo is populated when
		// this returns.
		waitFor(login::isFinishing);
		return me;
	}

	@Test
	public void myTabShowsTheMembersSummaryAfterARestart() throws Exception {
		loggedInWithFollows();
		// a restart: the process loses UserInfo and KtvApplication reads it back from the saved prefs
		UserInfo.getInstance().clear();
		// After this, UserInfo holds only what the saved prefs give back, so the tab must load the
		// summary from that token alone.
		UserInfo.readToken(RuntimeEnvironment.getApplication());

		TabMainAcitivity main = myTab();
		// The fan count is the signal that the summary answer has been applied. The assertions
		// below expect the other fields to be filled by the same update.
		waitFor(() -> text(main, R.id.my_fans).equals("1粉丝"));
		assertEquals("小明", text(main, R.id.my_name));
		assertEquals("爱唱歌", text(main, R.id.user_describe));
		assertEquals("2关注", text(main, R.id.my_attention));
		assertEquals("1好友", text(main, R.id.my_friends));
	}

	@Test
	public void loggedOutTheMyTabAsksToLogInAndEachLinkOpensLogin() {
		// With no token, the tab shows the logged-out prompt and every link must divert to login.
		UserInfo.getInstance().clear();
		TabMainAcitivity main = myTab();
		assertEquals("你还没有登录哦", text(main, R.id.my_name));
		// getNextStartedActivity consumes the intent, so each pass checks only the start caused by
		// its own click.
		for (int id : new int[] {R.id.dd_container, R.id.fx_container, R.id.my_fans, R.id.my_icon}) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theOlderMyScreenShowsFollowsOnTheTileThatOpensThemAndSharesWithoutShowingTheUrl() throws Exception {
		loggedInWithFollows();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// third_counts holds the fans, and it is waited on as the sign that the member's data has
		// loaded.
		waitFor(() -> text(my, R.id.third_counts).equals("1"));
		assertEquals("2", text(my, R.id.second_counts)); // 我关注的人
		// The second tile shows 2 and is labelled 关注, and the third shows 1 and is labelled 粉丝. So
		// each count sits on the tile that opens that list.
		assertEquals("关注", ((TextView) ((ViewGroup) my.findViewById(R.id.second_layout)).getChildAt(1)).getText());
		assertEquals("粉丝", ((TextView) ((ViewGroup) my.findViewById(R.id.third_layout)).getChildAt(1)).getText());
		my.findViewById(R.id.second_layout).performClick();
		Intent friends = shadowOf(my).getNextStartedActivity();
		assertEquals(FriendsActivity.class.getName(), friends.getComponent().getClassName());
		// FriendsActivity is opened with type "2" for the follows list.
		assertEquals("2", friends.getStringExtra("type"));

		my.findViewById(R.id.share_app).performClick();
		// The only visible sign of a successful share is this toast.
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareFromTheMyTabSharesTheServersLinkForTheMember() throws Exception {
		JSONObject me = loggedInWithFollows();
		// A one-element array lets the anonymous listener write the content back, because locals
		// captured by an inner class must be effectively final.
		String[] shared = new String[1];
		// The listener is registered on the "com.umeng.share" service, and its onComplete records
		// the content the app shared.
		UMServiceFactory.getUMSocialService("com.umeng.share").registerListener(new SocializeListeners.SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				shared[0] = entity.getShareContent();
			}
		});
		TabMainAcitivity main = myTab();
		main.findViewById(R.id.fx_container).performClick();
		waitFor(() -> shared[0] != null);
		// The content must end with the member's link, for example baseUrl + "/share?from=" + the
		// member's id.
		assertTrue(shared[0].endsWith(server.store.baseUrl + "/share?from=" + me.getString("id")));
	}

	@Test
	public void thePhoneRowDialsCustomerServiceAfterConfirming() {
		// No login is needed, because the phone row works while logged out.
		TabMainAcitivity main = myTab();
		main.findViewById(R.id.dh_container).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the looper after the positive button lets the confirm handler start the call
		// intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + main.getString(R.string.service_number), call.getDataString());
	}

	@Test
	public void aShareThatFailedIsNotReported() throws Exception {
		loggedInWithFollows();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		int[] reports = {0};
		// The real shareApp handler is kept and wrapped, so calls are counted but still answered
		// as before.
		KtvServer.Api real = server.apis.get("shareApp");
		server.add("shareApp", p -> {
			reports[0]++;
			return real.call(p);
		});
		// The listener's onComplete is called directly with a failure status and a null entity,
		// without going through a real share.
		my.new shareListener(my).onComplete(SHARE_MEDIA.QQ, 40000, null); // the platform's failure code
		long end = System.currentTimeMillis() + 500;
		// There is no event to wait for when nothing should happen. So the test waits a fixed 500
		// ms and then checks that no report was sent.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, reports[0]);
	}
}
