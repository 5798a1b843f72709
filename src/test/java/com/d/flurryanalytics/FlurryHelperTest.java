/*
 * Checks that each Sdk4Html game call, once the app is launched, logs one named event with string
 * parameters through FlurryAgent, and that gameFirstStart logs its event only once however often
 * it is called. FlurryAgent's events and params lists are read in step, by index.
 */
package com.d.flurryanalytics;

import static org.junit.Assert.assertEquals;

import com.flurry.android.FlurryAgent;
import com.lt.lili.android.SdkTestRun;
import com.ralsania.Sdk4Html;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlurryHelperTest {

	private static void assertLogged(String event, Map<String, String> params) {
		// Uses the first logging of the event; if it is missing, null is compared with params, so
		// the check fails with the event name as its message.
		int i = FlurryAgent.events.indexOf(event);
		assertEquals(event, params, i < 0 ? null : FlurryAgent.params.get(i));
	}

	@Test
	public void gameEventsReachFlurryAndFirstStartOnce() {
		SdkTestRun.launch();
		Sdk4Html.startGameLevels(3);
		Sdk4Html.endGameLevels(3);
		Sdk4Html.consumeGoods("gem", 2, "shop");
		Sdk4Html.buyGoods("sword", 1, "store");
		Sdk4Html.homePage();
		assertLogged("start_game_levels", Map.of("game_level", "3"));
		assertLogged("end_game_levels", Map.of("game_level", "3"));
		assertLogged("consume_goods", Map.of("goods_name", "gem", "amount", "2", "position", "shop"));
		assertLogged("buy_goods", Map.of("goods_name", "sword", "amount", "1", "position", "store"));
		assertLogged("home_page", Collections.emptyMap());

		FlurryHelper.gameFirstStart();
		FlurryHelper.gameFirstStart();
		synchronized (FlurryAgent.events) {
			assertEquals(1, Collections.frequency(FlurryAgent.events, "game_first_start"));
		}
	}
}
