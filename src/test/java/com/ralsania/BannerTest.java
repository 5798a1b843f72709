/*
 * Shows a banner at position 3 and finds its container as the last child of the content view. It
 * checks that the container has content and is visible, closes the banner and expects the
 * container gone. It then shows position 5 and expects the same container visible again, with an
 * ImageView as its last child.
 */
package com.ralsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.SprinkleChannel;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.lt.lili.android.MainActivity;
import com.lt.lili.android.SdkTestRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void bannerShowsAndCloses() throws Exception {
		MainActivity activity = SdkTestRun.launch();
		Sdk4Html.showBanner(activity, "3");
		SdkTestRun.idleUntil("banner shown", () -> AdChannel.currentBanner != null);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The same container object is checked again after the second show, so the sprinkle banner
		// is expected to reuse it rather than add a new one.
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner.getChildCount() > 0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Sdk4Html.closeBannerAd(activity);
		// Idling the main looper lets any work closeBannerAd posted run before the visibility is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner.getVisibility());

		// the sprinkle house-ad banner replaces it
		SdkTestRun.idleUntil("sprinkle banner list", () -> SprinkleChannel.getInstance().getState(AdType.Banner).initialized);
		// The wait above holds this show back until the sprinkle banner list is initialized; only
		// then is currentBanner expected to become that channel.
		Sdk4Html.showBanner(activity, "5");
		SdkTestRun.idleUntil("sprinkle banner", () -> AdChannel.currentBanner == SprinkleChannel.getInstance());
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof ImageView);
	}
}
