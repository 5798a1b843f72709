package com.ixsator.sample.ltkj.ad.manager;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixsator.sample.ad.util.ConfigStore;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.SdkTestRun;

/**
 * Banner picks: applovin and sprinkle are ready for banners, unity never is.
 */
@RunWith(RobolectricTestRunner.class)
public class PickChannelTest {

	private final AdManager manager = AdManager.getInstance();

	/**
	 * Each detail is "channel_number_limit"; position 7 gets "7_1000".
	 */
	private void banners(int popType, String... detail) throws Exception {
		PopConfig config = new PopConfig();
		config.parse(new JSONObject().put("pop_type", popType).put("ad_type", 3)
				.put("position_detail", new JSONArray().put("7_1000"))
				.put("ad_detail", new JSONArray(Arrays.asList(detail))));
		manager.addAdData(config);
	}

	/**
	 * Reads a public field of the pick result by reflection.
	 */
	private Object pick(ChannelType preferred, String field) throws Exception {
		Object pick = manager.pickChannel(AdType.Banner, 7, preferred);
		return pick.getClass().getField(field).get(pick);
	}

	private Object pick(ChannelType preferred) throws Exception {
		return pick(preferred, "channel");
	}

	@Test
	public void picksByStrategyLimitAndPreference() throws Exception {
		SdkTestRun.launch();
		ChannelType none = ChannelType.Null;

		// A detail without numbers picks no channel and reports no ads.
		banners(3, "plain");
		assertEquals(none, pick(none));
		assertEquals(false, pick(none, "hasAds"));

		// 概率: only ready channels enter the draw; a zero total draws none
		banners(1, "unity_50_10", "applovin_5_10");
		// Unity has the larger weight but is never ready, so all 20 draws give applovin.
		for (int i = 0; i < 20; i++) {
			assertEquals(ChannelType.applovin, pick(none));
		}
		banners(1, "applovin_0_10");
		assertEquals(none, pick(none));

		// 顺序: highest priority among ready channels under their limit; the preferred one first
		int shown = manager.getShowCount(ChannelType.sprinkle, AdType.Banner);
		// Sprinkle's limit is one above its count today, so one more show reaches the limit.
		banners(2, "unity_20_10", "sprinkle_9_" + (shown + 1), "applovin_3_10");
		assertEquals(ChannelType.sprinkle, pick(none));
		// The preferred channel wins over sprinkle's higher priority.
		assertEquals(ChannelType.applovin, pick(ChannelType.applovin));
		manager.recordShow(ChannelType.sprinkle, AdType.Banner, 7);
		// At its limit, sprinkle is passed over even when it is preferred.
		assertEquals(ChannelType.applovin, pick(none));
		assertEquals(ChannelType.applovin, pick(ChannelType.sprinkle));

		// 切换: max weight, then max priority; the picked one loses weight, so picks rotate
		banners(3, "applovin_5_10", "sprinkle_3_10");
		assertEquals(ChannelType.applovin, pick(none));
		assertEquals(ChannelType.sprinkle, pick(none));
		assertEquals(ChannelType.applovin, pick(none));

		// a count stored under another day starts again from 0
		shown = manager.getShowCount(ChannelType.sprinkle, AdType.Banner);
		manager.recordShow(ChannelType.sprinkle, AdType.Banner, 7);
		assertEquals(shown + 1, manager.getShowCount(ChannelType.sprinkle, AdType.Banner));
		// 86400000 ms is one day.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		// The count's day is stored under "ad_info_time_<channel>_<type>". A day other than today
		// makes the count read 0.
		ConfigStore.putString("ad_info_time_sprinkle_Banner", yesterday);
		assertEquals(0, manager.getShowCount(ChannelType.sprinkle, AdType.Banner));
	}
}
