/*
 * Drives the share screen under Robolectric. Each test builds the activity, opens the time wheel
 * popup from its button, confirms a time and posts. The result is then checked either in the
 * latest toast and the wheel's order time, or in the sign-on handler that receives the activity
 * result. The popup is always read as the application's latest popup window, so it must be fetched
 * right after the click that opens it. The evening test changes the JVM default time zone through
 * PopupsTest.localTime and puts the saved zone back in finally, because every later test shares
 * that default.
 */
package com.sx.tom.playktv.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.MyShareActivity;
import com.sx.tom.playktv.view.PopTimeWheel;
import com.sx.tom.playktv.view.PopupsTest;
import com.sx.tom.playktv.view.timewheel.WheelView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

public class ShareTest extends ServerTestBase {

	@Test
	public void theShareScreenShowsTheTimePickedInItsWheel() {
		MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class).setup().get();
		a.findViewById(R.id.button).performClick();
		PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		wheel.getContentView().findViewById(R.id.complete).performClick();
		// Confirming must close the popup before posting, so the toast below reflects the time the
		// wheel handed back.
		assertFalse(wheel.isShowing());

		a.findViewById(R.id.post_button).performClick();
		// Only the fixed middle part of the toast is checked, so this test holds for whatever hour
		// the wheel starts on.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("起  唱"));
	}

	@Test
	public void lateInTheEveningTheWheelOffersTomorrowAndOrdersTheTimeShown() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// With the clock at 23:30, an hour of 1 can only fall on the next day, which is what
			// the expected calendar below assumes.
			PopupsTest.localTime(23, 30);
			MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class).setup().get();
			a.findViewById(R.id.button).performClick();
			View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(1); // 1:30
			wheels.findViewById(R.id.complete).performClick();
			a.findViewById(R.id.post_button).performClick();
			// Builds the expected moment as tomorrow at 01:30:00.000; milliseconds are cleared so
			// that dividing by 1000 gives the whole seconds getOrderTime returns.
			Calendar at = Calendar.getInstance();
			at.add(Calendar.DATE, 1);
			at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE), 1, 30, 0);
			at.set(Calendar.MILLISECOND, 0);
			// Calendar months count from zero, hence the +1; for example, a month value of 0 is
			// shown as 1.
			assertEquals(at.get(Calendar.YEAR) + "年" + (at.get(Calendar.MONTH) + 1) + "月" + at.get(Calendar.DATE)
					+ "日1:30  起  唱1时", ShadowToast.getTextOfLatestToast());
			// The wheel is read from the activity's private field, since the order time is kept
			// there rather than in any view.
			PopTimeWheel wheel = ReflectionHelpers.getField(a, "mPopWheel");
			assertEquals(at.getTimeInMillis() / 1000, wheel.getOrderTime());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aSignOnAnswerReachesTheHandlerOfItsRequest() {
		boolean[] answered = {false};
		UMSsoHandler qq = new UMSsoHandler(null, SHARE_MEDIA.QQ, "", "") {
			@Override
			public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
				answered[0] = true;
			}
		};
		MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class).setup().get();
		// Registered after setup, so this handler, not one set up by the screen, owns the request
		// code used below.
		qq.addToSocialSDK(); // in place of the screen's own QQ handler
		shadowOf(a).callOnActivityResult(qq.getRequestCode(), Activity.RESULT_OK, new Intent());
		assertTrue(answered[0]);
	}
}
