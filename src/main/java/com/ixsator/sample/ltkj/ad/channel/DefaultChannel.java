/*
 * A do-nothing ad channel, created once when the class loads. Its init and show overrides only
 * call the AdChannel base and log. It reports ChannelType.Null and answers false to canLoad and
 * isReady, so it never offers to load an ad or claims one is ready.
 */
package com.ixsator.sample.ltkj.ad.channel;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;

public class DefaultChannel extends AdChannel {
	private static DefaultChannel instance = new DefaultChannel();

	public static DefaultChannel getInstance() {
		return instance;
	}

	@Override
	public void initVideo() {
		super.initVideo();
		Logger.info("DefaultChannel InitVideo");
	}

	@Override
	public void showAd(int idx) {
		super.showAd(idx);
		Logger.info("DefaultChannel ShowAd");
	}

	@Override
	public void showVideo(int idx) {
		super.showVideo(idx);
		Logger.info("DefaultChannel ShowVideo");
	}

	@Override
	public ChannelType getChannel() {
		return ChannelType.Null;
	}

	@Override
	public boolean canLoad(AdType popType) {
		return false;
	}

	@Override
	public boolean isReady(AdType popType) {
		return false;
	}
}
