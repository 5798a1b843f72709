package com.lt.lili.android;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.BackendServer;

/**
 * The start (not part of the test run): Robolectric, this code's Android host here, brings the
 * launcher activity up with the stand-in backend answering, runs the main looper for a while and
 * prints the SDK's log. Run it with: mvn test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		// Sends Robolectric's captured log to stdout so the SDK's log is printed.
		ShadowLog.stream = System.out;
		SdkTestRun.launch();
		// 40 rounds of 250 ms sleep give about 10 seconds of wall-clock time and 40 seconds of
		// main-looper time.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(250);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		System.out.println("Backend requests: " + BackendServer.start().requests);
		System.out.println("Backend ad log uploads: " + BackendServer.start().logUploads);
	}
}
