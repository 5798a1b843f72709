// Stand-in for AppLovin's AppLovinAdView: a real view whose loadNextAd answers adReceived on the main looper;
// a tap answers adClicked.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
	private AppLovinAdLoadListener loadListener;

	public AppLovinAdView(AppLovinAdSize adSize, Context context) {
		super(context);
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
		this.loadListener = listener;
	}

	// The stand-in banner is never hidden as an ad, so this listener is never called.
	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
		setOnClickListener(v -> listener.adClicked(new AppLovinAd() {
		}));
	}

	/**
	 * In this stub a load always succeeds, unlike AppLovin, which can call failedToReceiveAd.
	 */
	public void loadNextAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (loadListener != null) {
				loadListener.adReceived(new AppLovinAd() {
				});
			}
		});
	}

	public void destroy() {
	}
}
