package com.sx.tom.playktv.my;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.base.MyShareActivity;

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
}
