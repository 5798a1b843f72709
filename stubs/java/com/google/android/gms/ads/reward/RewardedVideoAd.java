// Stand-in for Google Mobile Ads' RewardedVideoAd: loadAd answers onRewardedVideoAdLoaded, show answers opened, rewarded
// (one "reward") and closed, all on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private volatile boolean loaded = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The ad unit and request are ignored; onRewardedVideoAdFailedToLoad never fires.
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			if (listener != null) {
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				// onRewardedVideoStarted is never called here, unlike the Google SDK.
				listener.onRewardedVideoAdOpened();
				listener.onRewarded(new RewardItem() {
					@Override
					public String getType() {
						return "reward";
					}

					@Override
					public int getAmount() {
						return 1;
					}
				});
				listener.onRewardedVideoAdClosed();
			}
		});
	}
}
