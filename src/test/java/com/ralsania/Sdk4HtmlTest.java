package com.ralsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.admob.AdMobChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.SprinkleChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.ui.HtmlSprinkleAdActivity;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's calls through Sdk4Html on the launcher with the local config: init, rewarded video (listener and
 * UnitySendMessage), full-screen (picked channel and sprinkle), banner (show, close, sprinkle), exit dialog, toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Sdk4HtmlTest {
	private int successes, failures;

	@Test
	public void gameCallsReachTheAds() throws Exception {
		MainActivity activity = SdkTestRun.launch();
		Sdk4Html.initJava(activity, new VideoListener() {
			public void onVideoSuccess() {
				successes++;
			}

			public void onVideoFailed() {
				failures++;
			}
		});
		// init: the local config's channels load
		AdMobChannel admob = AdMobChannel.getInstance();
		SdkTestRun.idleUntil("local config's channels ready", () -> admob.isReady(AdType.Video) && admob.isReady(AdType.AD));

		// rewarded video, with the listener and without (UnitySendMessage)
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("onVideoSuccess", () -> successes == 1);
		Sdk4Html.initJava(activity, null);
		Sdk4Html.setHandleName(activity, "AdReceiver");
		Sdk4Html.showVideo(activity, "1");
		SdkTestRun.idleUntil("UnitySendMessage", () -> UnityPlayer.messages.stream()
				.anyMatch(m -> Arrays.equals(m, new String[] {"AdReceiver", "handleResult", "1"})));
		assertEquals(0, failures);

		// full-screen on the picked channel (admob), then the sprinkle one (site 4)
		Sdk4Html.showFullAd(activity, "2");
		SdkTestRun.idleUntil("full-screen shown", () -> FlurryAgent.params.stream()
				.anyMatch(p -> "full".equals(p.get("ad_type")) && "2".equals(p.get("position"))));
		SdkTestRun.idleUntil("sprinkle list and images", () -> SprinkleChannel.getInstance().getState(AdType.AD).initialized);
		Sdk4Html.showFullAd(activity, "4");
		SdkTestRun.idleUntil("sprinkle ad activity", () -> {
			Intent started = shadowOf(activity).getNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(HtmlSprinkleAdActivity.class.getName());
		});

		// banner: shown in the layout AdChannel adds to the activity, closed, then the sprinkle banner (site 5)
		Sdk4Html.showBanner(activity, "3");
		SdkTestRun.idleUntil("banner shown", () -> AdChannel.currentBanner != null);
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner.getChildCount() > 0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Sdk4Html.closeBannerAd(activity);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner.getVisibility());
		SdkTestRun.idleUntil("sprinkle banner list", () -> SprinkleChannel.getInstance().getState(AdType.Banner).initialized);
		Sdk4Html.showBanner(activity, "5");
		SdkTestRun.idleUntil("sprinkle banner", () -> AdChannel.currentBanner == SprinkleChannel.getInstance());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof ImageView);

		Sdk4Html.showExitDialog(activity, "Quit?");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("exit dialog shown", dialog != null && dialog.isShowing());
		assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		Sdk4Html.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
