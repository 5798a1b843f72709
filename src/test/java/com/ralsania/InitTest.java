/*
 * Launches the game, then checks at once that the ad manager has video, full-screen and banner
 * entries. It then waits until AdMob is ready for full-screen and video, and Unity for video.
 */
package com.ralsania;

import static org.junit.Assert.assertTrue;

import com.ixsator.sample.ltkj.ad.channel.admob.AdMobChannel;
import com.ixsator.sample.ltkj.ad.channel.unity.UnityChannel;
import com.ixsator.sample.ltkj.ad.manager.AdManager;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.SdkTestRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void initLoadsTheLocalConfigAndTheChannels() throws Exception {
		SdkTestRun.launch();
		AdManager manager = AdManager.getInstance();
		assertTrue(manager.hasAds(AdType.Video) && manager.hasAds(AdType.AD) && manager.hasAds(AdType.Banner));
		// Channel readiness comes from background loading, so it is polled here rather than
		// asserted straight after launch.
		SdkTestRun.idleUntil("full-screen and video channels ready", () -> AdMobChannel.getInstance().isReady(AdType.AD)
				&& AdMobChannel.getInstance().isReady(AdType.Video) && UnityChannel.getInstance().isReady(AdType.Video));
	}
}
