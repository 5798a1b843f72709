// Stand-in for Facebook Audience Network's RewardedVideoAd: loadAd answers onAdLoaded, show answers
// onLoggingImpression, onRewardedVideoCompleted then onRewardedVideoClosed, all on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
	private final String placementId;
	private RewardedVideoAdListener listener;
	private volatile boolean loaded = false;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(RewardedVideoAdListener listener) {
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
	 * This stub completes and closes at once; the real ad does so only after playback and the
	 * user's close.
	 */
	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onLoggingImpression(this);
				listener.onRewardedVideoCompleted();
				listener.onRewardedVideoClosed();
			}
		});
	}
}
