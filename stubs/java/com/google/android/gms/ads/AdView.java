// Stand-in for Google Mobile Ads' AdView: a real view whose loadAd answers onAdLoaded on the main looper;
// a tap answers onAdOpened and onAdClicked, as the real banner does when it is tapped.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
		setOnClickListener(v -> {
			listener.onAdOpened();
			listener.onAdClicked();
		});
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
	}
}
