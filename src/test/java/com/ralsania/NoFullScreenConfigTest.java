/*
 * Writes a config into the net_data_file preferences before launch, so the SDK starts from it. It
 * then expects a video show at position 1 to reach onVideoSuccess exactly once and never
 * onVideoFailed.
 */
package com.ralsania;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A config without full-screen (no ad_type 1 entry): the video chain still starts and a video show succeeds. */
@RunWith(RobolectricTestRunner.class)
public class NoFullScreenConfigTest {
	@Test
	public void videoShowSucceedsWithoutFullScreenInTheConfig() throws Exception {
		// The config has an ad_type 2 entry for position 1 with unity_10_3 and an ad_type 3 entry
		// for position 3 with facebook_10_3, but no ad_type 1 entry. commit writes synchronously,
		// so the value is stored before launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit()
				.putString("net_data_key", "{\"status\":1,\"coverParam\":[{\"ext_site\":\"1\",\"ext_type\":\"2\"}],"
						+ "\"data\":[{\"pop_type\":\"3\",\"ad_type\":\"2\",\"position_detail\":[\"1_1000\"],"
						+ "\"ad_detail\":[\"unity_10_3\"]},{\"pop_type\":\"3\",\"ad_type\":\"3\","
						+ "\"position_detail\":[\"3_1000\"],\"ad_detail\":[\"facebook_10_3\"]}]}")
				.commit();
		MainActivity activity = SdkTestRun.launch();
		SdkTestRun.Videos videos = new SdkTestRun.Videos();
		Sdk4Html.initJava(activity, videos);
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("onVideoSuccess", () -> videos.successes == 1);
		assertEquals(0, videos.failures);
	}
}
