package com.ixsator.sample.ltkj.ad.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.SdkTestRun;
import com.ralsania.Sdk4Html;
import com.ralsania.VideoListener;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdLogUploadTest {

	/** Whether an upload holds a record with this send_type and ad_type. */
	private static boolean uploaded(int sendType, String adType) {
		// A body's "data" field is a string holding a JSON array of records.
		for (String body : BackendServer.start().logUploads) {
			try {
				JSONArray data = new JSONArray(new JSONObject(body).getString("data"));
				for (int i = 0; i < data.length(); i++) {
					JSONObject r = data.getJSONObject(i);
					if (r.getInt("send_type") == sendType && adType.equals(r.getString("ad_type"))) {
						return true;
					}
				}
			} catch (Exception e) {
				// The failure message includes the body that could not be read.
				throw new AssertionError(body, e);
			}
		}
		return false;
	}

	private static void flushUntil(String what, BooleanSupplier done) throws Exception {
		// flush is a no-op while an upload is in flight, so it is repeated, as UploadTask does every 60 s
		SdkTestRun.idleUntil(what, () -> {
			AdInitializer.flush();
			return done.getAsBoolean();
		});
	}

	@Test
	public void videoShowIsLoggedUploadedAndCleared() throws Exception {
		Activity activity = SdkTestRun.launch();
		AtomicBoolean rewarded = new AtomicBoolean();
		Sdk4Html.initJava(activity, new VideoListener() {
			public void onVideoSuccess() {
				rewarded.set(true);
			}

			public void onVideoFailed() {
			}
		});
		SdkTestRun.idleUntil("a video channel", () -> Arrays.stream(ChannelType.values())
				.anyMatch(c -> c.Manager().isReady(AdType.Video)));
		SharedPreferences prefs = activity.getSharedPreferences("log_file", 0);
		// Cleared means log_key holds an empty string. A missing key (null) does not count.
		BooleanSupplier cleared = () -> "".equals(prefs.getString("log_key", null));
		// no upload in flight when the video shows: the start's records are uploaded and the store is empty
		flushUntil("start's log uploaded", () -> !BackendServer.start().logUploads.isEmpty() && cleared.getAsBoolean());
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("video rewarded", rewarded::get);
		flushUntil("shown video uploaded", () -> uploaded(4, "video"));
		// Checked without waiting: the rewarded record must be uploaded no later than the shown
		// record.
		assertTrue("rewarded video record uploaded", uploaded(6, "video"));
		flushUntil("log store cleared", cleared);
		int i = FlurryAgent.events.indexOf("show_ad");
		assertTrue("show_ad reached Flurry", i >= 0);
		// Flurry's show_ad event carries the ad type and the position passed to showVideo.
		assertEquals("video", FlurryAgent.params.get(i).get("ad_type"));
		assertEquals("1", FlurryAgent.params.get(i).get("position"));

		// a record made while an upload is in flight must not be lost when the upload clears the store
		AdLogRecord first = new AdLogRecord();
		first.setAdType("first");
		AdInitializer.record(first);
		// This flush starts an upload. The next record is made while that upload may still be in
		// flight.
		AdInitializer.flush();
		AdLogRecord during = new AdLogRecord();
		during.setAdType("during");
		AdInitializer.record(during);
		// A record whose send type was never set is uploaded with send_type 0.
		flushUntil("record made during the upload uploaded", () -> uploaded(0, "during"));
	}
}
