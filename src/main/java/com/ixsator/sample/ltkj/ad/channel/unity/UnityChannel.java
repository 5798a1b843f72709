/*
 * Connects the Unity Ads SDK as the rewarded-video source for the shared ad channel framework.
 * initVideo reads the game ID and placement ID from ConfigStore and registers one listener whose
 * callbacks map SDK events to the base class's init, show, load and completion hooks. showVideo
 * and isReady both depend on the SDK reporting that placement ready, so initVideo must run first.
 * Both IDs are static and shared by the single instance from getInstance.
 */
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
		// A non-empty unityId means setup already ran, so repeat calls stop here; an empty ID from
		// a failed lookup lets a later call retry.
		if(!"".equals(unityId))
			return;
		
		placementId = ConfigStore.getConfigValue("unityPlacementId", "");
		unityId = ConfigStore.getConfigValue("unityId","");
		if("".equals(unityId))
		{
			// Falls back to the unityIdG key only when unityId is absent or empty.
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
				public void onUnityAdsStart(String placement) {
					Logger.debug("Unity onUnityAdsStart="+placement);
					onAdStarted(AdType.Video);
					onShowSucceeded(AdType.Video, "unity");
				}
				
				@Override
				public void onUnityAdsReady(String placement) {
					Logger.debug("Unity onUnityAdsReady="+placement);
					// Readiness events for other placements are ignored, and only the configured
					// placementId counts as the video being loaded.
					if(placementId.equals(placement))
						onInitSucceeded(AdType.Video, "unity");
				}
				
				@Override
				public void onUnityAdsFinish(String placement, UnityAds.FinishState result) {
					Logger.debug("Unity onUnityAdsFinish="+result);
					switch(result)
					{
					case COMPLETED:
						reportReward(AdType.Video, "unity");
						onAdCompleted(AdType.Video);
						break;
					case ERROR:
						onLoadFailed(AdType.Video, result.name());
						break;
					case SKIPPED:
						onSkipVideo();
						break;
					}
					// Runs after every finish state, so the hidden hook fires whether the video
					// completed, errored or was skipped.
					onAdHidden(AdType.Video);
				}
				
				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
					Logger.debug("Unity onUnityAdsError="+message);
					onLoadFailed(AdType.Video, error.name());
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
			// When the placement is not ready, the failure is recorded and AdManager is asked to
			// serve the video from another channel.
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
