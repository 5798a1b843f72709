package com.lt.lili.android;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.ralsania.VideoListener;

import stub.server.BackendServer;

/**
 * Runs the SDK as the game does: the stand-in backend answering, the launcher activity brought up.
 */
public final class SdkTestRun {

	private SdkTestRun() {
	}

	/**
	 * The game's VideoListener, counting what it is told.
	 */
	public static class Videos implements VideoListener {
		/**
		 * Public so that tests' idleUntil conditions can read them.
		 */
		public int successes, failures;

		public void onVideoSuccess() {
			successes++;
		}

		public void onVideoFailed() {
			failures++;
		}
	}

	public static MainActivity launch() {
		// Started before setup(), which runs the activity from onCreate through onResume.
		BackendServer.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs the main looper until the condition holds; the SDK's background threads run in real time.
	 */
	public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Gives up after 20 seconds of wall-clock time with an AssertionError naming what.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each round advances the main looper by 100 ms, then sleeps 20 ms so background
			// threads can run.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}
}
