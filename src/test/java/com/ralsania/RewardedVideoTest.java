/*
 * Shows a rewarded video at position 1 twice. The first time a VideoListener is set, and the test
 * expects onVideoSuccess. The second time the listener is cleared and a Unity handler name is set,
 * and the test expects UnityPlayer to record the message AdReceiver, handleResult, 1.
 */
package com.ralsania;

import static org.junit.Assert.assertEquals;

import com.ixsator.sample.ltkj.ad.channel.admob.AdMobChannel;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

	@Test
	public void rewardReachesTheListenerOrUnity() throws Exception {
		MainActivity activity = SdkTestRun.launch();
		SdkTestRun.Videos videos = new SdkTestRun.Videos();
		Sdk4Html.initJava(activity, videos);
		SdkTestRun.idleUntil("video channel ready", () -> AdMobChannel.getInstance().isReady(AdType.Video));
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("onVideoSuccess", () -> videos.successes == 1);

		// Passing null removes the listener, so the second reward must go to the named Unity
		// object instead.
		Sdk4Html.initJava(activity, null);
		Sdk4Html.setHandleName(activity, "AdReceiver");
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("UnitySendMessage", () -> UnityPlayer.messages.stream()
				.anyMatch(m -> Arrays.equals(m, new String[] {"AdReceiver", "handleResult", "1"})));
		// Only the first show could reach this listener, so this confirms that it got no failure
		// alongside its success.
		assertEquals(0, videos.failures);
	}
}
