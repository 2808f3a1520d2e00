/*
 * Starts the app from the splash screen. One test checks that the splash draws its icon apart from
 * the background. The other checks that the first start opens the guide and a later start goes
 * straight to the main screen, whose four tab fragments switch on a tab click. startApp builds
 * LogoActivity and then advances the main looper in 100 ms steps until the application records a
 * started screen, so the splash's delay passes without real waiting.
 */
package com.sx.tom.playktv.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.data.StructureInfo;
import com.sx.tom.playktv.fragment.MyFragment;
import com.sx.tom.playktv.fragment.TabMainAcitivity;
import com.sx.tom.playktv.fragment.TabShopFragment;
import com.sx.tom.playktv.guide.GuidePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

public class StartTest extends ServerTestBase {

	/** Runs the splash (version check, then 1.5 s) and returns the screen it opens. */
	private Intent startApp() {
		Robolectric.buildActivity(LogoActivity.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each poll moves the looper's clock forward by 100 ms, so delayed work posted by the
			// splash comes due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSplashShowsItsIconApartFromTheBackground() {
		// Native graphics mode draws real pixels; pixel (2, 2) samples the background and the
		// center samples the icon, so equal colors would mean no visible icon.
		View screen = Robolectric.buildActivity(LogoActivity.class).setup().get().findViewById(android.R.id.content);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// screen.draw renders the content view into the bitmap.
		assertNotEquals(shot.getPixel(2, 2), shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
	}

	@Test
	public void firstStartOpensTheGuideAndALaterStartTheMainScreenWithItsFourTabs() {
		// A density of 2.0 is expected as the default while nothing has been saved yet.
		assertEquals(2.0, StructureInfo.getInstance().density, 0); // nothing saved yet: the default
		Intent next = startApp();
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());

		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
		// Idles the looper so the page change has settled before the start button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(TabMainAcitivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// The second start must skip the guide, so going through the guide once must be
		// remembered.
		next = startApp();
		assertEquals(TabMainAcitivity.class.getName(), next.getComponent().getClassName());
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class, next).setup().get();
		// Fragment order is fixed: index 0 is the shop tab, shown at start, and index 3 is the My
		// tab, hidden until tab_my is clicked, which must then hide index 0.
		List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
		assertTrue(tabs.get(0) instanceof TabShopFragment);
		assertFalse(tabs.get(0).isHidden());
		assertTrue(tabs.get(3) instanceof MyFragment);
		assertTrue(tabs.get(3).isHidden());
		main.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tabs.get(3).isHidden());
		assertTrue(tabs.get(0).isHidden());
	}
}
