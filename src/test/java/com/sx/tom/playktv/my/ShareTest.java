package com.sx.tom.playktv.my;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.MyShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends ServerTestBase {

	@Test
	public void theShareScreenShowsTheTimePickedInItsWheel() {
		MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class).setup().get();
		a.findViewById(R.id.button).performClick();
		PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		wheel.getContentView().findViewById(R.id.complete).performClick();
		assertFalse(wheel.isShowing());

		a.findViewById(R.id.post_button).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("起  唱"));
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
		qq.addToSocialSDK(); // in place of the screen's own QQ handler
		shadowOf(a).callOnActivityResult(qq.getRequestCode(), Activity.RESULT_OK, new Intent());
		assertTrue(answered[0]);
	}
}
