/*
 * Static SDK entry point that keeps the host Activity given to init; init must run first, because
 * getContext, showToast and loadFallback use that Activity. showAd builds an AdSlot, lets a cover
 * from the manager singleton override its type, channel and display flag, and sends it to the
 * video, banner or full-screen path. The position of the last video request is kept so
 * requestFallback can replay it on another channel. State changes and shows are only logged.
 */
package com.ixsator.sample.ltkj.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.d.flurryanalytics.FlurryHelper;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.callback.AdCallback;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.AdChannelManager;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.AdSlot;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ltkj.ad.pop.SiteExt;

/**
 * 广告SDK入口
 */
public class AdManager {
	public static final String version = "1.0";
	private static Activity activity = null;
	/**
	 * Position of the last Video slot requested, read by requestFallback; stays 0 until a video is
	 * requested.
	 */
	private static int videoPosition = 0;

	public static Context getContext() {
		return activity;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void init(Activity activity) {
		AdManager.activity = activity;
		FlurryHelper.flurryInit(activity);
		com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().loadData();
	}

	/**
	 * 按广告位置id显示广告,类型由封面配置决定,没有配置时为全屏广告
	 */
	public static void showAd(int id, AdCallback callback) {
		com.ixsator.sample.ltkj.ad.manager.AdManager manager = com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance();
		AdSlot adSlot = new AdSlot();
		adSlot.position = id;
		// Default when no cover exists for this id, so for example id 3 without a cover goes to
		// manager.showAd.
		adSlot.adType = AdType.AD;
		adSlot.callback = callback;
		SiteExt cover = manager.getCover(id);
		if (cover != null) {
			adSlot.adType = cover.type;
			adSlot.channel = cover.platform;
			adSlot.trackShown = cover.flag;
		}
		// Any type other than Video or Banner, AD included, takes the full-screen path.
		switch (adSlot.adType) {
			case Video:
				videoPosition = id;
				manager.showVideo(adSlot);
				break;
			case Banner:
				manager.showBanner(adSlot);
				break;
			default:
				manager.showAd(adSlot);
				break;
		}
	}

	public static void closeBanner() {
		if (AdChannel.currentBanner != null) {
			AdChannel.currentBanner.hideBanner();
		}
	}

	public static void showToast(final String msg) {
		// A toast must be shown on the UI thread, so posting here lets callers use this from any
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void notifyStateChanged(ChannelType channel, AdType type) {
		Logger.logInfo(channel.GetName() + " > " + type.name() + " 状态改变");
	}

	public static void markShown(ChannelType channel, AdType type) {
		Logger.logInfo(channel.GetName() + " > " + type.name() + " 展示");
	}

	/**
	 * 没有可用的广告数据时请求远程配置
	 */
	public static void loadFallback() {
		com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().fetchNetData(activity);
	}

	/**
	 * 渠道播放失败后,由指定渠道补播视频
	 */
	public static void requestFallback(ChannelType channel, AdType type) {
		AdChannel adChannel = AdChannelManager.getManager(channel);
		// If the channel has no ad of that type ready, nothing is shown and no callback is made
		// here.
		if (adChannel.isReady(type)) {
			// The replay uses the position of the last Video request, not a value from the caller.
			adChannel.showVideo(videoPosition);
		}
	}
}
