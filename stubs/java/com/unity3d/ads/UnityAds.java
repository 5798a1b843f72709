// Stand-in for Unity Ads' UnityAds: initialize makes every placement ready and answers onUnityAdsReady for the
// "rewardedVideo" placement; show answers onUnityAdsStart then onUnityAdsFinish COMPLETED, then, as Unity Ads
// caches its next ad by itself, onUnityAdsReady again. Callbacks run on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	private static final String PLACEMENT_ID = "rewardedVideo";

	private static IUnityAdsListener listener;
	private static volatile boolean ready = false;

	public enum FinishState {
		COMPLETED, ERROR, SKIPPED
	}

	// The stand-in never reports an error, so no error kinds are declared.
	public enum UnityAdsError {
	}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.listener = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			ready = true;
			if (listener != null) {
				listener.onUnityAdsReady(PLACEMENT_ID);
			}
		});
	}

	public static boolean isReady(String placementId) {
		return ready;
	}

	public static void show(Activity activity) {
		ready = false;
		IUnityAdsListener current = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (current != null) {
				current.onUnityAdsStart(PLACEMENT_ID);
				current.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
			}
			ready = true;
			if (current != null) {
				current.onUnityAdsReady(PLACEMENT_ID);
			}
		});
	}
}
