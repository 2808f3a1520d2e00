/*
 * Opens ShakeActivity from the 我的 tab and shakes the phone by sending accelerometer readings
 * through Robolectric's SensorManager shadow. The first test makes the first seeded prize the one
 * won and records every MediaPlayer created. It then checks the sound, the vibration, the prize
 * toast and the member's coins and shakes. The second closes the screen right after a shake and
 * checks that no shake reaches the server and that the sensor listener is gone.
 */
package com.sx.tom.playktv.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.chat.PeopleTestBase;
import com.sx.tom.playktv.fragment.TabMainAcitivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ShakeTest extends PeopleTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Opens the shake screen from the 我的 tab. */
	private ActivityController<ShakeActivity> openShake() {
		// The accelerometer must be registered before the screen is built, so that the screen's
		// lookup of the sensor finds one.
		shadowOf(sensors).addSensor(accelerometer);
		TabMainAcitivity main = Robolectric.buildActivity(TabMainAcitivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.yy_container).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ShakeActivity.class, next).setup();
	}

	private void shake() {
		// Sends a resting reading (gravity along z) and then a strong one along x and y.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 18, 6, 2 }).build());
	}

	@Test
	public void aShakeOfThePhonePlaysTheSoundAndShowsThePrizeWon() throws Exception {
		JSONObject me = member("我", "1", 0, 0);
		login(me);
		// With odds of 100 on the first seeded prize, the shake wins the 10 coins asserted below.
		server.store.seed.getJSONArray("prizes").getJSONObject(0).put("odds", 100);
		List<ShadowMediaPlayer> sounds = new ArrayList<>();
		// Gives every sound a 500 ms length with no preparation delay, so it finishes within the 2
		// s idled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The shadows are collected so that the state of each player can be read later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		openShake();

		shake();
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the 500 ms sound ends, the player has been released, which the shadow reports as
		// END.
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState()); // released once played
		waitFor(() -> ShadowToast.getLatestToast() != null);
		TextView prize = ShadowToast.getLatestToast().getView().findViewById(R.id.liwu_name);
		assertEquals("恭喜您摇到10金币", prize.getText().toString());
		// The 10 coins shown are kept as 1000, in the same hundredths as the 12800 coin credited
		// for a 128 yuan order.
		assertEquals(1000, me.getInt("coin"));
		assertEquals(1, me.getJSONArray("shakes").length());
	}

	@Test
	public void leavingRightAfterAShakeSendsNoRequestAndLeavesTheSensorAlone() throws Exception {
		JSONObject me = member("我", "1", 0, 0);
		login(me);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<ShakeActivity> screen = openShake();
		// The listener is taken before destroy so its registration can still be checked
		// afterwards.
		ShakeListener listener = ReflectionHelpers.getField(screen.get(), "mShakeListener");
		shake();
		screen.pause().stop().destroy();

		// Advancing the clock 3 s lets any delayed shake request go out. The idle after the sleep
		// then runs any answer it got.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(500); // time for an answer, had a request gone out
		shadowOf(Looper.getMainLooper()).idle();
		// No shakes array on the member means no shake was recorded by the server.
		assertFalse(me.has("shakes"));
		assertFalse(shadowOf(sensors).hasListener(listener));
	}
}
