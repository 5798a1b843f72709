/*
 * Checks how PopConfig and SiteExt read server JSON. pop_type and ad_type, quoted or bare, map to
 * a strategy and an ad type. Malformed position_detail and ad_detail entries are dropped.
 * SiteExt.parseList gives one entry for each numeric id in a comma list.
 */
package com.ixsator.sample.ltkj.ad.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.PopStrategy;

@RunWith(RobolectricTestRunner.class)
public class PopConfigTest {

	private static PopConfig parse(String json) throws Exception {
		PopConfig config = new PopConfig();
		config.parse(new JSONObject(json));
		return config;
	}

	@Test
	public void popTypeAndAdType() throws Exception {
		PopConfig p = parse("{\"pop_type\":\"1\",\"ad_type\":\"1\"}");
		PopConfig s = parse("{\"pop_type\":2,\"ad_type\":2}");
		PopConfig w = parse("{\"pop_type\":\"7\",\"ad_type\":\"3\"}");
		// Quoted and bare numbers parse alike, and pop_type 7 maps to 切换.
		assertEquals(PopStrategy.概率, p.getStrategy());
		assertEquals(PopStrategy.顺序, s.getStrategy());
		assertEquals(PopStrategy.切换, w.getStrategy());
		assertEquals(AdType.AD, p.getAdType());
		assertEquals(AdType.Video, s.getAdType());
		assertEquals(AdType.Banner, w.getAdType());
		// ad_type 4 matches no type and parses to Null.
		assertEquals(AdType.Null, AdType.Parse(4));
	}

	@Test
	public void positionWeightsAfterMalformedEntries() throws Exception {
		// Entries take the form id_weight: x_1000 has no numeric id, 3 has no weight and 4_y has
		// no numeric weight, so only 1_1000 counts.
		PopConfig c = parse("{\"position_detail\":[\"x_1000\",\"3\",\"4_y\",\"1_1000\"]}");
		// With weight 1000, site 1 must show on each of 100 calls.
		for (int i = 0; i < 100; i++) {
			assertTrue(c.shouldShow(1));
		}
		// Sites named only by malformed entries never show.
		assertFalse(c.shouldShow(3));
		assertFalse(c.shouldShow(4));
	}

	@Test
	public void adDetailKeepsOnlyWholeEntries() throws Exception {
		// ad_detail entries need channel_priority_limit; plain and unity_5 lack parts and are
		// dropped, leaving admob and vungle in their given order.
		List<AdItem> items = parse("{\"ad_type\":1,\"ad_detail\":[\"admob_10_5\",\"plain\",\"unity_5\",\"vungle_3_2\"]}").getItems();
		assertEquals(2, items.size());
		assertEquals(ChannelType.admob, items.get(0).getChannel());
		assertEquals(10, items.get(0).getPriority());
		assertEquals(5, items.get(0).getLimit());
		assertEquals(ChannelType.vungle, items.get(1).getChannel());
	}

	@Test
	public void siteExtOnePerId() throws Exception {
		List<SiteExt> list = SiteExt.parseList(new JSONObject(
				"{\"ext_site\":\"4,x,5\",\"ext_type\":\"3\",\"ext_plat\":\"sprinkle\",\"ext_limit\":\"2\",\"ext_cd\":\"1\"}"));
		assertEquals(2, list.size());
		assertEquals(4, list.get(0).siteId);
		assertEquals(5, list.get(1).siteId);
		for (SiteExt e : list) {
			// Each id shares the entry's type, platform and limit; flag is true here.
			assertEquals(AdType.Banner, e.type);
			assertEquals(ChannelType.sprinkle, e.platform);
			assertEquals(2, e.limit);
			assertTrue(e.flag);
		}
		// Without ext_plat, ext_limit or ext_cd, the platform is Null and flag is false.
		SiteExt one = SiteExt.parseList(new JSONObject("{\"ext_site\":\"7\",\"ext_type\":\"2\"}")).get(0);
		assertEquals(7, one.siteId);
		assertEquals(AdType.Video, one.type);
		assertEquals(ChannelType.Null, one.platform);
		assertFalse(one.flag);
	}
}
