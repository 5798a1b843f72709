/*
 * Callbacks reporting an ad's readiness, showing, clicks, closing, absence and failed requests.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.callback;

public interface AdListener {

	void onAdShown(String type,String adName);
	void onNoAd();
	void onAdClosed(String type);
	void onRequestFailed();
	void onAdReady(String type);
	void onClick(String type,String adName);
}
