/*
 * Gives every Robolectric test its own running KtvServer and a configured BaseRequest, and stops
 * that server after the test. waitFor is the polling helper that the subclasses use to wait until
 * an answer from the server has reached the UI.
 */
package com.sx.tom.playktv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sx.tom.playktv.net.BaseRequest;
import com.sx.tom.playktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh server stand-in; the app (KtvApplication from the manifest) is
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected KtvServer server;

	@Before
	public void startServer() throws Exception {
		// start() runs before configure(). Because a new KtvServer is built for each test, no
		// store from an earlier test is reused.
		server = new KtvServer().start();
		BaseRequest.configure();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the server answers on other threads. */
	protected void waitFor(BooleanSupplier condition) {
		// Each pass drains the main looper first, so callbacks that the server threads posted run
		// before the condition is read. The ten-second deadline fails the test instead of letting
		// it hang.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The short real sleep gives the server's threads time to answer between passes.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
