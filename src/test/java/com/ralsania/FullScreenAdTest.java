/*
 * Follows the full-screen ad path through Sdk4Html.showFullAd. Position 6 is reported to the
 * listener as a failure, and a shown ad at position 2 is seen in the recorded Flurry params. The
 * test then counts Facebook refresh threads and expects the sprinkle house ad to open
 * HtmlSprinkleAdActivity. Last, it builds that activity directly to tap the ad with activity
 * checks on, and builds it again with adInfo cleared to see it finish.
 */
package com.ralsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.ixsator.sample.ltkj.ad.channel.admob.AdMobChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.SprinkleChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.ui.HtmlSprinkleAdActivity;
import com.ixsator.sample.ltkj.ad.channel.facebook.FacebookAdapter;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

	@Test
	public void fullScreenShowsOnThePickedChannelAndSprinkleOpensItsActivity() throws Exception {
		MainActivity activity = SdkTestRun.launch();
		// The wait for AdMob's full-screen readiness comes before any show, so position 2 below
		// has a loaded ad.
		SdkTestRun.idleUntil("full-screen channel ready", () -> AdMobChannel.getInstance().isReady(AdType.AD));
		// position 6 is not in the config's position_detail: no ad, and the game is told
		SdkTestRun.Videos videos = new SdkTestRun.Videos();
		Sdk4Html.initJava(activity, videos);
		Sdk4Html.showFullAd(activity, "6");
		SdkTestRun.idleUntil("no-data callback", () -> videos.failures == 1);

		Sdk4Html.showFullAd(activity, "2");
		// FlurryAgent records every event's params, so an entry with ad_type full and position 2
		// marks the show.
		SdkTestRun.idleUntil("full-screen shown", () -> FlurryAgent.params.stream()
				.anyMatch(p -> "full".equals(p.get("ad_type")) && "2".equals(p.get("position"))));

		// the 30-second refresh re-initialises Facebook's interstitial; it keeps one refresh thread
		FacebookAdapter.getInstance().initAd();
		// Counts the live threads whose class is declared inside a method named startRefreshTimer,
		// that is, local or anonymous Thread subclasses. After this extra initAd exactly one must
		// exist, so re-initialising must not start a second one.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingMethod() != null
				&& t.getClass().getEnclosingMethod().getName().equals("startRefreshTimer")).count());

		SdkTestRun.idleUntil("sprinkle list and images", () -> SprinkleChannel.getInstance().getState(AdType.AD).initialized);
		Sdk4Html.showFullAd(activity, "4");
		SdkTestRun.idleUntil("sprinkle ad activity", () -> {
			// getNextStartedActivity removes one recorded intent per call, so intents from earlier
			// steps are drained until the sprinkle activity's intent comes up.
			Intent started = shadowOf(activity).getNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(HtmlSprinkleAdActivity.class.getName());
		});

		// a tap on the ad without the store app
		shadowOf(activity.getApplication()).checkActivities(true);
		HtmlSprinkleAdActivity sprinkle = Robolectric.buildActivity(HtmlSprinkleAdActivity.class).setup().get();
		// The view to tap is reached as the content view's first child, then that view's first
		// child twice, which ties this line to the layout HtmlSprinkleAdActivity builds.
		ViewGroup ad = (ViewGroup) ((ViewGroup) sprinkle.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) ad.getChildAt(0)).getChildAt(0).performClick();
		// recreated after the process was gone: nothing to show, it closes
		HtmlSprinkleAdActivity.adInfo = null;
		assertTrue(Robolectric.buildActivity(HtmlSprinkleAdActivity.class).setup().get().isFinishing());
	}
}
