/*
 * Boots KtvServer and then the app's launcher activity under Robolectric with native graphics. It
 * follows up to three further activities that the app starts on its own, printing each screen's
 * class and visible texts, and finally draws the last screen's decor view into a PNG. show builds
 * an activity and lets it settle. run advances the main looper in simulated 100 ms steps while
 * real time passes for the server threads. waitForNext polls for the next started activity, and
 * collect walks the view tree for texts.
 */
package com.sx.tom.playktv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sx.tom.playktv.net.BaseRequest;
import com.sx.tom.playktv.server.KtvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example (README): starts the server stand-in, then the app as Android does (the manifest's
 * Application and its launcher activity), lets the splash run through and prints each screen reached
 * and its visible texts; -Dplayktv.guide=skip starts as a later start does (guide seen). A PNG of the
 * last screen goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		KtvServer server = new KtvServer().start();
		BaseRequest.configure();
		Application app = RuntimeEnvironment.getApplication();
		// The isFirstIn flag must be written before the launch intent is shown, otherwise the
		// first screen has already read the preference.
		if ("skip".equals(System.getProperty("playktv.guide"))) {
			app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		}
		// The launch intent comes from the package manager, so the first screen is whatever
		// activity the manifest marks as launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = show(intent);
		// At most three hops. A null from waitForNext means nothing new started within its polling
		// window, and the screen last shown is the one captured.
		for (int i = 0; i < 3; i++) {
			Intent next = waitForNext(app);
			if (next == null) {
				break;
			}
			screen = show(next);
		}
		View root = screen.getWindow().getDecorView();
		// Math.max(1, ...) guards against a decor view that was never laid out: createBitmap
		// rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		// The parent directory is created so the write also works when target/ does not exist yet.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png.getAbsolutePath());
		server.stop();
	}

	private Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// About 2000 ms of simulated time lets the screen's first requests come back before its
		// texts are read.
		run(2000);
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + cls.getName() + "\nTexts:" + texts);
		return activity;
	}

	/** Runs the main looper for a while (the server answers on other threads). */
	private static void run(long millis) throws InterruptedException {
		// For millis 2000 this makes 20 steps of 100 ms simulated each, with 20 ms of real sleep
		// per step, about 400 ms of wall time for the server threads.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The next screen the app opens: the splash waits for the version check, the guide for a tap. */
	private static Intent waitForNext(Application app) throws InterruptedException {
		// Up to 50 polls, each running one 100 ms step, so roughly 5 s of simulated time and about
		// 1 s of real time before giving up with null.
		for (int i = 0; i < 50; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			run(100);
		}
		return null;
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so only texts
		// actually on screen are printed. Empty TextViews add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
