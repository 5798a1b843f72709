// Stand-in for Facebook Audience Network's InterstitialAd: loadAd answers onAdLoaded, show answers
// onInterstitialDisplayed then onInterstitialDismissed, all on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private volatile boolean loaded = false;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			if (listener != null) {
				listener.onAdLoaded(this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/**
	 * This stub dismisses at once; the real interstitial calls onInterstitialDismissed only when
	 * the user closes it.
	 */
	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onInterstitialDisplayed(this);
				listener.onInterstitialDismissed(this);
			}
		});
	}
}
