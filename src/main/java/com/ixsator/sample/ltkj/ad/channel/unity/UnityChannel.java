package com.ixsator.sample.ltkj.ad.channel.unity;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ad.util.ConfigStore;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityChannel extends AdChannel {

	static String placementId = "";
	static String unityId = "";
	
	private static UnityChannel instance = new UnityChannel();

	private UnityChannel() {

	}

	public static UnityChannel getInstance() {
		return instance;
	}

	@Override
	public void initVideo() {
		super.initVideo();
		if(!"".equals(unityId))
			return;
		
		placementId = ConfigStore.getConfigValue("unityPlacementId", "");
		unityId = ConfigStore.getConfigValue("unityId","");
		if("".equals(unityId))
		{
			unityId = ConfigStore.getConfigValue("unityIdG", "");
		}
		
		Logger.info("Unity Intialize : "+unityId);
		if("".equals(unityId))
		{
			Logger.error("[InitAd]Unity 视频没有配置cha.chg");
			onInitFailed(AdType.Video);
		}
		else
		{
			UnityAds.initialize(AdManager.getActivity(),unityId, new IUnityAdsListener() {
				
				@Override
				public void onUnityAdsStart(String arg0) {
					Logger.debug("Unity onUnityAdsStart="+arg0);
					onAdStarted(AdType.Video);
					onShowSucceeded(AdType.Video, "unity");
				}
				
				@Override
				public void onUnityAdsReady(String arg0) {
					Logger.debug("Unity onUnityAdsReady="+arg0);
					if(placementId.equals(arg0))
						onInitSucceeded(AdType.Video, "unity");
				}
				
				@Override
				public void onUnityAdsFinish(String arg0, UnityAds.FinishState arg1) {
					Logger.debug("Unity onUnityAdsFinish="+arg1);
					switch(arg1)
					{
					case COMPLETED:
						reportReward(AdType.Video, "unity");
						onAdCompleted(AdType.Video);
						break;
					case ERROR:
						onLoadFailed(AdType.Video, arg1.name());
						break;
					case SKIPPED:
						onSkipVideo();
						break;
					}
					onAdHidden(AdType.Video);
				}
				
				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError arg0, String arg1) {
					Logger.debug("Unity onUnityAdsError="+arg1);
					onLoadFailed(AdType.Video, arg0.name());
					onLoadError(AdType.Video, "unity");
				}
			});
		}
	}

	@Override
	public ChannelType getChannel() {
		return ChannelType.unity;
	}

	@Override
	public void showVideo(int index) {
		super.showVideo(index);
		sendEvent(1,AdType.Video, "unity");
		if(UnityAds.isReady(placementId))
		{
			UnityAds.show(AdManager.getActivity());
		}
		else
		{
			onLoadFailed(AdType.Video, "");
			onLoadError(AdType.Video, "unity");
			AdManager.requestFallback(ChannelType.unity, AdType.Video);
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
			case Video:if("".equals(unityId) || hasTooManyFailures(type) || !UnityAds.isReady(placementId)) return false;
				return true;
			default:return false;
		}
	}

}
