// Stand-in for AppLovin's AppLovinInterstitialAdDialog: ready as soon as it is created (nothing asks it to load);
// show answers adDisplayed then adHidden on the main looper; it is not ready while the ad shows, and ready again
// after adHidden, as AppLovin caches its next ad by itself.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener displayListener;
	private volatile boolean ready = true;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		this.displayListener = listener;
	}

	// The stand-in dialog is never clicked and never loads, so these listeners are never called.
	public void setAdClickListener(AppLovinAdClickListener listener) {
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
	}

	public boolean isAdReadyToDisplay() {
		return ready;
	}

	public void show() {
		ready = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (displayListener != null) {
				AppLovinAd ad = new AppLovinAd() {
				};
				displayListener.adDisplayed(ad);
				// In this stub adHidden comes at once; AppLovin sends it only when the ad is
				// closed.
				displayListener.adHidden(ad);
			}
			ready = true;
		});
	}
}
