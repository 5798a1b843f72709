/*
 * Writes a config into the net_data_file preferences before launch, then expects a video show at
 * position 1 to reach onVideoFailed exactly once and never onVideoSuccess.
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

/** A config without rewarded video (no ad_type 2 entry): a video show ends in onVideoFailed. */
@RunWith(RobolectricTestRunner.class)
public class NoVideoConfigTest {
	@Test
	public void videoShowFailsWithoutVideoInTheConfig() throws Exception {
		// The only entry is ad_type 1, full-screen, with admob_10_5 at position 1, so the video
		// show has nothing to use. commit, unlike apply, finishes the write before launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit()
				.putString("net_data_key", "{\"status\":1,\"coverParam\":[{\"ext_site\":\"1\",\"ext_type\":\"2\"}],"
						+ "\"data\":[{\"pop_type\":\"3\",\"ad_type\":\"1\",\"position_detail\":[\"1_1000\"],"
						+ "\"ad_detail\":[\"admob_10_5\"]}]}")
				.commit();
		MainActivity activity = SdkTestRun.launch();
		SdkTestRun.Videos videos = new SdkTestRun.Videos();
		Sdk4Html.initJava(activity, videos);
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("onVideoFailed", () -> videos.failures == 1);
		assertEquals(0, videos.successes);
	}
}
