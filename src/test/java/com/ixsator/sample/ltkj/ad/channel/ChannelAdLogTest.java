package com.ixsator.sample.ltkj.ad.channel;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixsator.sample.ltkj.ad.channel.unity.UnityChannel;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;
import com.ralsania.Sdk4Html;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/**
 * Each channel's full-screen, video and banner shows record loaded (2), shown (4) and rewarded (6) in the ad log;
 * a video show on a channel whose ad is not loaded ends in onVideoFailed; a banner shown again after another
 * channel's banner replaced it is built anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdLogTest {
	// A channel and the ad types (ext_type) it serves; its site for a type is "<row><type>".
	private static final String[][] CHANNELS = {{"admob", "1", "2", "3"}, {"facebook", "1", "2", "3"},
			{"applovin", "1", "2", "3"}, {"unity", "2"}, {"vungle", "2"}, {"sprinkle", "1", "3"}};
	/**
	 * Indexed by ext_type; index 0 is unused. The names match ad_type in log records.
	 */
	private static final String[] TYPE = {"", "full", "video", "banner"};
	@Test
	public void channelsLogTheirEvents() throws Exception {
		// Stored before launch so that start-up reads this ad configuration.
		RuntimeEnvironment.getApplication().getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit()
				.putString("net_data_key", config()).commit();
		MainActivity activity = SdkTestRun.launch();
		SdkTestRun.Videos videos = new SdkTestRun.Videos();
		Sdk4Html.initJava(activity, videos);
		int rewardedVideos = 0;
		for (int row = 0; row < CHANNELS.length; row++) {
			String name = CHANNELS[row][0];
			AdChannel channel = ChannelType.ParseType(name).Manager();
			for (int t = 1; t < CHANNELS[row].length; t++) {
				int type = Integer.parseInt(CHANNELS[row][t]);
				// The site is the row number from 1, followed by the type. Example: facebook video
				// gives "22" and sprinkle banner gives "63".
				String site = (row + 1) + "" + type, what = name + " " + TYPE[type];
				AdType adType = AdType.Parse(type);
				SdkTestRun.idleUntil(what + " ready",
						() -> channel.isReady(adType) && channel.getState(adType).initialized);
				if (type == 1) Sdk4Html.showFullAd(activity, site);
				if (type == 2) Sdk4Html.showVideo(activity, site);
				if (type == 3) {
					Sdk4Html.showBanner(activity, site);
					// Tapping only makes sense once this channel holds the banner slot.
					SdkTestRun.idleUntil(what + " current", () -> AdChannel.currentBanner == channel);
					// AdMob and AppLovin count a banner as shown when it is tapped; their views stay in the
					// banner layout only until another channel's banner replaces them, so tap all that are there
					FrameLayout banners = AdChannel.getBannerLayout();
					for (int i = 0; i < banners.getChildCount(); i++) {
						banners.getChildAt(i).performClick();
					}
				}
				// Counts the video shows so far. onVideoSuccess must have fired once for each one.
				int rewarded = type == 2 ? ++rewardedVideos : rewardedVideos;
				// Banner shown records are matched without a position; the other types must carry
				// their site.
				SdkTestRun.idleUntil(what + ": loaded and shown logged" + (type == 2 ? ", rewarded logged and onVideoSuccess" : ""),
						() -> logged(name, type, 2, null) && logged(name, type, 4, type == 3 ? null : site)
								&& (type != 2 || logged(name, type, 6, site) && videos.successes == rewarded));
			}
		}
		// The picker only hands a video to a ready channel: show on unity directly, twice before its ad ends.
		UnityChannel.getInstance().showVideo(42);
		UnityChannel.getInstance().showVideo(42);
		// Two shows on one loaded ad give exactly one failure.
		SdkTestRun.idleUntil("onVideoFailed", () -> videos.failures == 1);
		// AdMob's and Facebook's banners were replaced above; Facebook takes one banner show each two seconds
		Thread.sleep(2000);
		for (int row = 0; row < 2; row++) {
			AdChannel channel = ChannelType.ParseType(CHANNELS[row][0]).Manager();
			// Sites "13" and "23" are the AdMob and Facebook banners.
			Sdk4Html.showBanner(activity, (row + 1) + "3");
			SdkTestRun.idleUntil(CHANNELS[row][0] + " banner again",
					() -> AdChannel.currentBanner == channel && AdChannel.getBannerLayout().getChildCount() > 0);
		}
	}

	/**
	 * Builds one coverParam entry per channel and type, plus one pop_type 3 entry per ad type.
	 * Example: admob in row 0 gives position "13_1000" and detail "admob_10_5"; sprinkle in row 5
	 * gives "sprinkle_5_5".
	 */
	private static String config() {
		StringBuilder cover = new StringBuilder();
		String[] sites = {"", "", "", ""}, details = {"", "", "", ""};
		for (int row = 0; row < CHANNELS.length; row++) {
			for (int t = 1; t < CHANNELS[row].length; t++) {
				int type = Integer.parseInt(CHANNELS[row][t]);
				String site = (row + 1) + "" + type;
				cover.append(",{\"ext_site\":\"" + site + "\",\"ext_type\":\"" + type + "\",\"ext_plat\":\"" + CHANNELS[row][0] + "\"}");
				sites[type] += ",\"" + site + "_1000\"";
				details[type] += ",\"" + CHANNELS[row][0] + "_" + (10 - row) + "_5\"";
			}
		}
		StringBuilder data = new StringBuilder();
		for (int type = 1; type <= 3; type++) {
			// substring(1) drops the leading comma. Every type from 1 to 3 must appear in
			// CHANNELS, or substring of an empty string throws.
			data.append(",{\"pop_type\":\"3\",\"ad_type\":\"" + type + "\",\"position_detail\":[" + sites[type].substring(1)
					+ "],\"ad_detail\":[" + details[type].substring(1) + "]}");
		}
		return "{\"status\":1,\"coverParam\":[" + cover.substring(1) + "],\"data\":[" + data.substring(1) + "]}";
	}

	/** The ad log: what was uploaded and what is still kept on the device. */
	private static boolean logged(String company, int type, int sendType, String position) {
		// A record may already be uploaded or still kept on the device, so both places are
		// searched.
		try {
			List<JSONArray> logs = new ArrayList<>();
			for (String body : BackendServer.start().logUploads) {
				logs.add(new JSONArray(new JSONObject(body).getString("data")));
			}
			String kept = RuntimeEnvironment.getApplication().getSharedPreferences("log_file", Context.MODE_PRIVATE)
					.getString("log_key", "");
			// Nothing kept yet reads as an empty array.
			logs.add(new JSONArray(kept.isEmpty() ? "[]" : kept));
			for (JSONArray log : logs) {
				for (int i = 0; i < log.length(); i++) {
					JSONObject r = log.getJSONObject(i);
					if (r.getInt("send_type") == sendType && r.getString("ad_company").equals(company)
							&& r.getString("ad_type").equals(TYPE[type])
							&& (position == null || r.getString("ad_position").equals(position))) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			// Malformed JSON fails the test instead of reading as "not logged".
			throw new AssertionError(e);
		}
	}
}
