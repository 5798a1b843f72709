/*
 * Keeps an ordered, duplicate-free queue of channels per ad type and starts their initialization.
 * init attaches one DefaultAdListener to every channel's manager and starts the AD queue.
 * startManagers runs once and, on the UI thread, starts the Video and Banner queues, sprinkle's
 * ad, the operation manager and a log flush.
 */
package com.ixsator.sample.ltkj.ad.channel;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.adoperation.AdOperationManager;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.SprinkleChannel;
import com.ixsator.sample.ltkj.ad.listener.impl.DefaultAdListener;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ltkj.ad.log.AdInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道管理类
 */

public class AdChannelManager {
	private static HashMap<AdType, List<ChannelType>> queues = new HashMap<AdType, List<ChannelType>>();
	private static boolean started = false;

	/**
	 * Null is ignored, and a channel that is already queued keeps its place.
	 */
	public static void enqueue(AdType type, ChannelType channel) {
		if (channel != ChannelType.Null) {
			if (!queues.containsKey(type)) {
				queues.put(type, new ArrayList<ChannelType>());
			}
			if (!queues.get(type).contains(channel)) {
				queues.get(type).add(channel);
			}
		}
	}

	private static void dequeue(AdType type, ChannelType channel) {
		queues.get(type).remove(channel);
	}

	private static ChannelType peek(AdType type) {
		if (!queues.containsKey(type)) {
			return ChannelType.Null;
		} else {
			if (queues.get(type).size() == 0) {
				return ChannelType.Null;
			} else {
				return queues.get(type).get(0);
			}
		}
	}

	/**
	 * 广告数据就绪:为每个渠道注册事件监听,开始初始化全屏广告渠道
	 */
	public static void init() {
		DefaultAdListener listener = new DefaultAdListener();
		for (ChannelType channel : ChannelType.values()) {
			getManager(channel).setListener(listener);
		}
		ChannelType first = peek(AdType.AD);
		// When AD has no queue head, or its head is sprinkle, initNext would start nothing, so the
		// other managers start directly.
		if (first == ChannelType.Null || first == ChannelType.sprinkle) {
			startManagers();
		} else {
			initNextFullAd();
		}
	}

	/**
	 * 初始化下一个全屏广告渠道
	 */
	public static void initNextFullAd() {
		initNext(AdType.AD);
	}


	/**
	 * 启动渠道管理器
	 */
	public static void startManagers() {
		// The flag makes every later call do nothing, including the call made from each
		// onInitSucceeded.
		if (!started) {
			started = true;
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initNext(AdType.Video);
					initNext(AdType.Banner);
					SprinkleChannel.getInstance().initAd();
					AdOperationManager.getInstance().init(AdManager.getActivity());
					AdInitializer.flush();
				}
			});
		}
	}

	/**
	 * 初始化下一个渠道的广告
	 *
	 * @param type 广告类型
	 */
	public static void initNext(AdType type) {
		// A sprinkle head stays queued and nothing starts. Otherwise the head is removed before
		// its init runs, and the base AdChannel init methods call back here, so the queue drains
		// in order; for example, [vungle, unity] inits vungle, then unity.
		ChannelType current = peek(type);
		if (current != ChannelType.Null && current != ChannelType.sprinkle) {
			Logger.logDebug("Begin : " + current);
			dequeue(type, current);
			switch (type) {
				case AD:
					getManager(current).initAd();
					break;
				case Banner:
					getManager(current).initBanner();
					break;
				case Video:
					getManager(current).initVideo();
					break;
				default:
					break;
			}
		}
	}

	public static AdChannel getManager(ChannelType channelType) {
		return channelType.Manager();
	}
}
