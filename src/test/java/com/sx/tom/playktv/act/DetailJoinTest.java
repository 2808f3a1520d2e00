/*
 * Tests an activity's detail screen: the fields, banner and joined avatars it shows for a stored
 * activity, and the member list it opens. It also covers joining and leaving through the
 * phone-confirm dialog, and the rules that decide whether a logged-in member may join. Those rules
 * use constellation and an age derived from the birthday, and fall back to a complete-your-profile
 * prompt when no birthday can be read. born builds birthdays relative to the current year, so the
 * age checks hold whenever the tests run.
 */
package com.sx.tom.playktv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.my.MyDataActivity;
import com.sx.tom.playktv.server.KtvServer;
import com.sx.tom.playktv.view.banner.ViewFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class DetailJoinTest extends ActTestBase {

	private ActivitiesDetailActivityNew detail(String actId) {
		ActivitiesDetailActivityNew d = start(ActivitiesDetailActivityNew.class, actId);
		waitFor(() -> d.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return d;
	}

	private String text(ActivitiesDetailActivityNew d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** A birthday in this year minus years (so that age is years or years - 1), on month-day. */
	private static String born(int years, String monthDay) {
		// born(25, "03-01") gives a birthday 25 years back on 03-01. Before that day in the
		// current year the age is 24, after it 25, both inside 18 to 35.
		return (LocalDate.now().getYear() - years) + "-" + monthDay;
	}

	@Test
	public void theDetailShowsTheActivityItsPicturesAndWhoJoined() throws Exception {
		JSONObject a = activity("周末K歌", "2", "", "18", "35");
		JSONObject m1 = server.store.addMember("13900000001", "1", "阿强");
		JSONObject m2 = server.store.addMember("13900000002", "1", "小美");
		// Joined members are the ids in the stored members array. Adding m1 then m2 puts 小美 in row
		// 1.
		a.getJSONArray("members").put(m1.getString("id")).put(m2.getString("id"));
		ActivitiesDetailActivityNew d = detail(a.getString("act_id"));
		assertEquals("周末K歌", text(d, R.id.act_theme));
		// activity() sets shop_id 101, which is shown by the shop name the server gives it.
		assertEquals("钟楼纯K", text(d, R.id.main_address));
		// min 18 and max 35 are shown as one range, and payment_method "2" is shown as AA.
		assertEquals("18~35岁", text(d, R.id.age_limit));
		assertEquals("AA", text(d, R.id.fee_act));
		assertEquals("已参加人员 (2) 人", text(d, R.id.member_count));
		// The two pics give two banner views.
		assertEquals(2, ((ViewFlow) d.findViewById(R.id.viewflow)).getViewsCount());
		android.view.ViewGroup row = (android.view.ViewGroup) d.findViewById(R.id.joined_layout);
		// The joined avatars arrive with a separate answer, so the test waits for both.
		waitFor(() -> row.getChildCount() == 2);
		row.performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
		ListView shown = Robolectric.buildActivity(MemberActivity.class, next).setup().get().findViewById(R.id.men_list);
		assertEquals(2, shown.getAdapter().getCount());
		assertEquals("小美", ((TextView) shown.getAdapter().getView(1, null, shown).findViewById(R.id.mem_name)).getText().toString());
	}

	@Test
	public void joiningAsksThePhoneThenJoinsAndLeaving() throws Exception {
		JSONObject me = login("阿强", born(25, "03-01"));
		JSONObject a = activity("周末K歌", "2", "", "18", "35");
		ActivitiesDetailActivityNew d = detail(a.getString("act_id"));
		TextView join = (TextView) d.findViewById(R.id.joined);
		assertEquals("加入活动", join.getText().toString());
		join.performClick();
		AlertDialog phone = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a TextView holding the logged-in member's mobile.
		assertEquals(me.getString("mobile"), ((TextView) shadowOf(phone).getView()).getText().toString());
		phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(d, R.id.member_count).equals("已参加人员 (1) 人"));
		// Joining writes the member's id into the stored members array, and leaving below removes
		// it.
		assertEquals(me.getString("id"), a.getJSONArray("members").getString(0));
		assertEquals("退出活动", join.getText().toString());

		join.performClick();
		waitFor(() -> text(d, R.id.member_count).equals("已参加人员 (0) 人"));
		assertEquals(0, a.getJSONArray("members").length());
		assertEquals("加入活动", join.getText().toString());
	}

	private void tapJoin(ActivitiesDetailActivityNew d) {
		ShadowToast.reset();
		d.findViewById(R.id.joined).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void joinRulesCheckConstellationAndAgeFromTheBirthday() throws Exception {
		// seeded activity 2: 星座活动, 狮子座, 18~35
		login("阿强", born(25, "03-01")); // 双鱼座
		ActivitiesDetailActivityNew d = detail("2");
		tapJoin(d);
		assertEquals("你的星座不满足要求", ShadowToast.getTextOfLatestToast());

		// born(50) makes the age 49 or 50, above the maximum of 35.
		login("阿美", born(50, "08-01")); // 狮子座, too old
		d = detail("2");
		tapJoin(d);
		assertEquals("你的年龄不满足要求", ShadowToast.getTextOfLatestToast());

		// A 25-year-old with an 08-01 birthday passes both checks and reaches the phone dialog.
		login("阿丽", born(25, "08-01"));
		d = detail("2");
		tapJoin(d);
		assertEquals("请确认手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The logged-in member is still 阿丽, aged 24 or 25, below the minimum of 46, hence the
		// refusal.
		JSONObject a = activity("46岁以上", "2", "", "46", "0");
		d = detail(a.getString("act_id"));
		tapJoin(d);
		assertEquals("你的年龄不满足要求", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutABirthdayAnAgeLimitedActivityAsksToCompleteTheProfile() throws Exception {
		// An empty birthday on an age-limited activity.
		login("阿强", "");
		ActivitiesDetailActivityNew d = detail("2");
		tapJoin(d);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("资料不完整,点击确认完善资料", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming opens MyDataActivity.
		assertEquals(MyDataActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnreadableBirthdayAsksToCompleteTheProfileForAConstellationActivity() throws Exception {
		login("阿强", "不知道");
		ActivitiesDetailActivityNew d = detail("2");
		tapJoin(d);
		assertEquals("资料不完整,点击确认完善资料", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aFailingMemberListIsAskedForOnce() throws Exception {
		// A one-element array is used because the lambda can only capture an effectively final
		// local.
		int[] asked = {0};
		server.add("newActJoinedMems", p -> {
			asked[0]++;
			throw new KtvServer.ApiError("成员加载失败");
		});
		detail("1");
		waitFor(() -> "成员加载失败".equals(ShadowToast.getTextOfLatestToast()));
		// About 300 ms more of idling gives any repeated request time to reach the server. The
		// count must still be 1.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, asked[0]);
	}

	@Test
	public void joiningWhenLoggedOutOpensLogin() {
		// With no login, ActTestBase's @Before has left the user cleared.
		ActivitiesDetailActivityNew d = detail("1");
		tapJoin(d);
		assertTrue(shadowOf(d).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
	}
}
