// Stand-in for Google Mobile Ads' MobileAds: initialization is accepted and rewarded video ads are handed out.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
	}

	/**
	 * This gives a new instance on every call; Google returns a singleton.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
