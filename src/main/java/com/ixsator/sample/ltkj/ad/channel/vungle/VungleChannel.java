/*
 * Connects the Vungle publisher SDK as a rewarded-video source behind the common channel
 * interface. initVideo fetches the SDK singleton, reads vungleId from ConfigStore, initializes
 * with the current activity, enables sound on the global ad config and installs a listener that
 * maps SDK events to the base class hooks. showVideo plays only when the SDK says an ad is
 * playable and otherwise hands the request to AdManager's fallback. isReady applies the same
 * playable test plus the failure limit.
 */
package com.ixsator.sample.ltkj.ad.channel.vungle;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ad.util.ConfigStore;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleChannel extends AdChannel {
	private static VungleChannel instance = new VungleChannel();
	private VunglePub publisher = null;

	private String vungleId = "";
	private VungleChannel() {

	}

	public static VungleChannel getInstance() {
		return instance;
	}
	
	@Override
	public void initVideo() {
		super.initVideo();
		// A non-empty vungleId marks a completed setup, so later calls return at once; an empty
		// one leaves setup open to retry.
		if(!"".equals(vungleId))
			return;
		
		// publisher is assigned before the ID check, so it is non-null even when vungleId is
		// missing and init is never called.
		publisher=VunglePub.getInstance();
		vungleId=ConfigStore.getConfigValue("vungleId","");
		Logger.info("Vungle-vungleId : " + vungleId);

		if("".equals(vungleId))
		{
			Logger.error("[InitAd]Vungle 插屏没有配置cha.chg");
			onInitFailed(AdType.Video);
		}
		else
		{
			Logger.info("Vungle 初始化 : " + publisher.init(AdManager.getActivity(), vungleId));
			
			AdConfig ac=publisher.getGlobalAdConfig();
			if(ac!=null)
			{
				ac.setSoundEnabled(true);
			}
			
			publisher.setEventListeners(new EventListener() {			
				@Override
				public void onAdUnavailable(String reason) {//广告由于某些原因不可播放
					Logger.debug("Vungle onAdUnavailable => reason = "+reason);
					onLoadFailed(AdType.Video, reason);
					onLoadError(AdType.Video, "vungle");
				}
				@Override
				public void onAdStart() {
					onShowSucceeded(AdType.Video, "vungle");
					Logger.debug("Vungle onAdStart");
					onAdStarted(AdType.Video);
				}

				@Override
				public void onAdPlayableChanged(boolean isAdPlayable) {
					Logger.debug("Vungle onAdPlayableChanged => isAdPlayable = "+isAdPlayable);
					// Only a change to playable reports success, and it may do so each time the
					// SDK turns playable again.
					if(isAdPlayable)
						onInitSucceeded(AdType.Video, "vungle");
				}
				
				@Override
				public void onAdEnd(boolean wasCallToActionClicked, boolean wasSuccessfulView) {
					Logger.debug("Vungle onAdEnd => wasCallToActionClicked = "+wasCallToActionClicked+" wasSuccessfulView = "+wasSuccessfulView);
					// The reward is granted only when wasCallToActionClicked is true; a view
					// ending with only wasSuccessfulView set goes to onSkipVideo.
					if(wasCallToActionClicked)
					{
						onAdCompleted(AdType.Video);
						reportReward(AdType.Video, "vungle");
					}
					else
					{
						onSkipVideo();
					}
					onAdHidden(AdType.Video);
				}
				
				@Override
				@Deprecated
				public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
					Logger.debug("Vungle onVideoView");
				}
			});
		}
	}

	

	@Override
	public ChannelType getChannel() {
		return ChannelType.vungle;
	}

	@Override
	public void showVideo(int index) {
		super.showVideo(index);
		// publisher stays null until initVideo has run, so this check keeps showVideo from failing
		// before setup.
		if(publisher!=null && publisher.isAdPlayable())
		{
			publisher.playAd();
		}
		else
		{
			onLoadFailed(AdType.Video, "");
			onLoadError(AdType.Video, "vungle");
			AdManager.requestFallback(ChannelType.vungle, AdType.Video);
		}
	}

	@Override
	public boolean canLoad(AdType type) {
		switch(type)
		{
			case Video:return true;
			default:return false;
		}
	}
	
	@Override
	public boolean isReady(AdType type) {
		switch(type)
		{
			case Video:if("".equals(vungleId) || hasTooManyFailures(type) || publisher==null || !publisher.isAdPlayable()) return false;
				return true;
			default:return false;
		}
	}
}
