// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preload answers adReceived, show answers adDisplayed,
// userRewardVerified then adHidden, all on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
	private volatile boolean ready = false;

	private AppLovinIncentivizedInterstitial() {
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ready = true;
			if (listener != null) {
				listener.adReceived(new AppLovinAd() {
				});
			}
		});
	}

	public boolean isAdReadyToDisplay() {
		return ready;
	}

	// The real SDK types the third parameter as AppLovinAdVideoPlaybackListener; the callers only pass null.
	public void show(Context context, AppLovinAdRewardListener rewardListener, Object playbackListener,
			AppLovinAdDisplayListener displayListener) {
		ready = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			AppLovinAd ad = new AppLovinAd() {
			};
			if (displayListener != null) {
				displayListener.adDisplayed(ad);
			}
			// In this stub the reward is always verified, unlike AppLovin, which can report
			// over-quota, rejection or failure.
			if (rewardListener != null) {
				rewardListener.userRewardVerified(ad, Collections.emptyMap());
			}
			if (displayListener != null) {
				displayListener.adHidden(ad);
			}
		});
	}
}
