package com.ixsator.sample.ltkj.ad.channel.adsprinkle.callback;

public interface AdListener2 {

	void onAdReady(String scene,String adName);
	void onAdDismissed();
	void onAdClosed(String channel);
	void onAdShown();
	void onAdFailed(String error);
	void onClick(String channel,String name);
}
