/*
 * Base class for one ad network. It keeps load state per ad type and turns init, load, show and
 * click outcomes into listener calls, analytics and AdLogRecord events. It also owns the banner
 * container that all channels share. Init requests chain through AdChannelManager: each initX
 * marks its state pending and asks the manager to start the next queued channel of that type.
 * Subclasses report back through protected hooks such as onInitSucceeded, onInitFailed,
 * onLoadFailed and onAdStarted. Timeouts and banner visibility changes go through a lazily created
 * main-looper Handler keyed by message codes.
 */
package com.ixsator.sample.ltkj.ad.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.d.flurryanalytics.FlurryHelper;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.debug.DebugReporter;
import com.ixsator.sample.ltkj.ad.listener.AdEventListener;
import com.ixsator.sample.ltkj.ad.log.AdInitializer;
import com.ixsator.sample.ltkj.ad.log.AdLogRecord;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;

import java.util.HashMap;

/**
 *  渠道核心管理类
 */
public abstract class AdChannel {
	/**
	 * Static, so every channel shares it: onAdStarted sets it true and onAdHidden sets it false.
	 */
	public static boolean adShowing = false;
	private AdEventListener listener;
	/**
	 * Holds one AdState per ad type, created on first use by getState.
	 */
	private HashMap<AdType, AdState> states = new HashMap<>();
	private Handler handler = null;
	/**
	 * Static slot for the channel whose banner currently owns the shared layout; showBanner swaps
	 * it and destroyBanner clears it.
	 */
	public static AdChannel currentBanner = null;
	private static ChannelType currentChannel = ChannelType.Null;
	protected int bannerPosition;
	protected int videoPosition;
	protected int adPosition;
	private static FrameLayout bannerLayout = null;
	private boolean bannerReady = false;

	/**
	 * Creates the shared full-screen transparent container once and adds it over the activity's
	 * content, then makes it visible on every call. It builds and attaches views, so it belongs on
	 * the main thread.
	 */
	protected static FrameLayout getBannerLayout() {
		Activity activity;
		if (bannerLayout == null) {
			activity = AdManager.getActivity();
			bannerLayout = new FrameLayout(activity.getApplicationContext());
			bannerLayout.setBackgroundColor(Color.TRANSPARENT);
			activity.addContentView(bannerLayout, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		bannerLayout.setVisibility(View.VISIBLE);
		return bannerLayout;
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	/**
	 * True only while the type has neither been requested (pending) nor settled by onInitResult;
	 * after either, show calls no longer start a new init.
	 */
	public boolean isAvailable(AdType type) {
		AdState state = getState(type);
		return !state.pending && !state.initialized;
	}

	/**
	 * The base version only marks the video state pending and asks the manager to start the next
	 * queued video channel. That channel's base initVideo does the same, so one call walks the
	 * whole queue.
	 */
	public void initVideo() {
		getState(AdType.Video).pending = true;
		AdChannelManager.initNext(AdType.Video);
		Logger.logInfo(getChannel().GetName() + " InitVideo");
	}


	public void initAd() {
		Logger.logInfo(getChannel().GetName() + " InitAd");
		getState(AdType.AD).pending = true;
		AdChannelManager.initNext(AdType.AD);
	}

	public void initBanner() {
		Logger.logInfo(getChannel().GetName() + " InitBanner");
		// Banner init is recorded as a success up front, so its state is initialized before
		// pending is set, and later onInitResult calls for banners change nothing.
		onInitResult(AdType.Banner, true);
		getState(AdType.Banner).pending = true;
		AdChannelManager.initNext(AdType.Banner);
	}

	/**
	 * Saves the position for later events; an init starts only when the AD state is neither
	 * pending nor initialized.
	 */
	public void showAd(int pos) {
		adPosition = pos;
		Logger.logInfo(getChannel().GetName() + " ShowAd-" + pos);
		if (isAvailable(AdType.AD)) {
			initAd();
		}
	}

	public void showVideo(int pos) {
		currentChannel = getChannel();
		videoPosition = pos;
		Logger.logInfo(getChannel().GetName() + " ShowVideo-" + pos);
		if (isAvailable(AdType.Video)) {
			initVideo();
		}
	}


	/**
	 * If this channel already owns the banner slot, it just shows the shared layout. Otherwise the
	 * previous owner's banner is torn down first, and this channel takes the slot without showing
	 * anything itself.
	 */
	public void showBanner(int pos) {
		bannerPosition = pos;
		Logger.logInfo(getChannel().GetName() + " ShowBanner-" + pos);
		if (currentBanner != null) {
			if (currentBanner == this) {
				showBannerView();
				return;
			} else {
				currentBanner.destroyBanner();
			}
		}
		currentBanner = this;
	}

	public void hideBanner() {
		// Posted, so the layout is hidden later on the main thread.
		getHandler().sendEmptyMessage(2);
	}

	public void destroyBanner() {
		// Runs message 4 directly on the calling thread instead of posting it, so the layout is
		// cleared before currentBanner is released and before showBanner assigns a new owner.
		getHandler().handleMessage(getHandler().obtainMessage(4));
		currentBanner = null;
	}

	public void resetBannerReady() {
		bannerReady = false;
	}

	public void showBannerView() {
		getHandler().sendEmptyMessage(3);
	}

	/**
	 * Never returns null: a missing entry is created and stored.
	 */
	public AdState getState(AdType type) {
		AdState adState;
		if (states.containsKey(type)) {
			adState = states.get(type);
		} else {
			adState = new AdState();
			states.put(type, adState);
		}
		return adState;
	}

	/**
	 * Counts the failure toward hasTooManyFailures and tells the listener, with the position saved
	 * for this type. Then it settles init as failed, unless init was already settled.
	 */
	protected void onLoadFailed(final AdType type, final String reason) {
		getState(type).failCount += 1;
		//广播广告类型展示失败
		if (listener != null) {
			listener.onShowFailed(getChannel(), type, reason, getPositionFor(type));
		}
		resetState(type);
		onInitResult(type, false);
	}

	public abstract ChannelType getChannel();

	/**
	 * Only the first call per type takes effect, so a late success after a timeout leaves
	 * succeeded false. The sprinkle channel is left out of DebugReporter.
	 */
	protected void onInitResult(AdType type, boolean result) {
		AdState state = getState(type);
		Logger.logInfo(getChannel().GetName() + " > " + type.name() + " 初始化 " + (result ? "成功" : "失败"));
		if(!getChannel().GetName().equals("sprinkle")){
			DebugReporter.sendLog(getChannel().GetName() + " > " + type.name() + " 初始化 " + (result ? "成功" : "失败"), result);
		}
		if (!state.initialized) {
			state.initialized = true;
			state.pending = false;
			state.succeeded = result;
		}
	}


	/**
	 * Logs event code 3 and reports the error to Flurry, with the type mapped to banner, video or
	 * full (empty for other types).
	 */
	protected void onLoadError(AdType type, String channel) {
		sendEvent(3, type, channel);
		String typeStr = type == AdType.Banner ? "banner" : "";
		typeStr = type == AdType.Video ? "video" : typeStr;
		typeStr = type == AdType.AD ? "full" : typeStr;
		FlurryHelper.errorAd(typeStr, channel);
	}


	public abstract boolean isReady(AdType type);

	protected void reportReward(AdType type, String channel) {
		sendEvent(6, type, channel);
	}

	/**
	 * Reports completion to the listener with videoPosition as the position, then clears the
	 * loading flag.
	 */
	protected void onAdCompleted(AdType type) {
		if (listener != null) {
			listener.onShowSuccess(getChannel(), type, videoPosition);
		}
		resetState(type);
	}

	protected void onShowSucceeded(AdType type, String channel) {
		String typeStr = "";
		if (type == AdType.Banner) {
			typeStr = "banner";
		}
		if (type == AdType.Video) {
			typeStr = "video";
		}
		if (type == AdType.AD) {
			typeStr = "full";
		}
		DebugReporter.sendLog(channel +":"+ typeStr + "展示成功", true);
		sendEvent(4, type, channel);

		FlurryHelper.showAd("" + getPositionFor(type), typeStr, channel);
	}

	protected void reportClick(AdType type, String channel) {
		sendEvent(5, type, channel);
		String typeStr = type == AdType.Banner ? "banner" : "";
		typeStr = type == AdType.Video ? "video" : typeStr;
		typeStr = type == AdType.AD ? "full" : typeStr;
		FlurryHelper.showAd("" + getPositionFor(type), typeStr, channel);
	}

	/**
	 * Marks an ad as showing in every channel and cancels any pending load-timeout message (5 for
	 * AD, 6 for Video), so an ad that has started is not reported as a load failure.
	 */
	protected void onAdStarted(AdType type) {
		adShowing = true;
		if (listener != null) {
			listener.onAdStarted(getChannel(), type);
		}
		switch (type) {
			case Banner:
				break;
			case AD:
				getHandler().removeMessages(5);
				break;
			case Video:
				getHandler().removeMessages(6);
				break;
			default:
				break;
		}
		resetState(type);
	}

	/**
	 * Works like sendEvent, except the company is fixed to sprinkle and adName goes into the image
	 * field.
	 */
	protected void sendEventWithName(final int type, String adName, final AdType adType) {
		String typeStr = adType == AdType.Banner ? "banner" : "";
		typeStr = adType == AdType.Video ? "video" : typeStr;
		typeStr = adType == AdType.AD ? "full" : typeStr;

		AdLogRecord record = new AdLogRecord();
		record.setSendType(type);
		record.setAdCompany("sprinkle");
		record.setAdType(typeStr);
		record.setAdPosition(getPositionFor(adType) + "");
		record.setImage(adName);
		AdInitializer.record(record);
	}

	private boolean isLoaded(AdType type) {
		return getState(type).loading;
	}

	/**
	 * Order matters here: the manager starts (once) on the first successful init of any type, the
	 * fail count resets, and loading is read before resetState clears it.
	 */
	protected void onInitSucceeded(AdType type, String channel) {
		AdChannelManager.startManagers();
		if (type == AdType.Banner) {
			bannerReady = true;
		}
		AdManager.notifyStateChanged(getChannel(), type);

		getState(type).failCount = 0;
		sendEvent(2, type, channel);

		onInitResult(type, true);

		boolean loaded = isLoaded(type);
		// If a show was waiting, it is replayed with the saved position after the load-timeout
		// message for the type is cancelled.
		switch (type) {
			case AD:
				getHandler().removeMessages(5);
				if (loaded) {
					showAd(adPosition);
				}
				break;
			case Banner:
				break;
			case Video:
				getHandler().removeMessages(6);
				if (loaded) {
					showVideo(videoPosition);
				}
				break;
			default:
				break;
		}
		resetState(type);
	}

	/**
	 * Event codes used in this class are 2 init success, 3 load error, 4 show success, 5 click and
	 * 6 reward. The position string is 0 for types other than Banner, Video and AD.
	 */
	protected void sendEvent(int type, final AdType adType, final String channel) {
		AdLogRecord record = new AdLogRecord();
		record.setSendType(type);
		record.setAdCompany(channel);

		String typeStr = adType == AdType.Banner ? "banner" : "";
		typeStr = adType == AdType.Video ? "video" : typeStr;
		typeStr = adType == AdType.AD ? "full" : typeStr;

		record.setAdType(typeStr);
		record.setAdPosition(getPositionFor(adType) + "");
		AdInitializer.record(record);
	}

	public void resetState(AdType type) {
		getState(type).loading = false;
	}

	protected void onInitFailed(AdType type) {
		// 100 is far above the limit of 3, so hasTooManyFailures is true at once after an init
		// failure.
		getState(type).failCount = 100;
		resetState(type);
		onInitResult(type, false);
	}

	/**
	 * Example: three onLoadFailed calls give failCount 3, so this returns true; onInitSucceeded
	 * resets it to 0.
	 */
	public boolean hasTooManyFailures(AdType type) {
		return getState(type).failCount >= 3;
	}

	/**
	 * Reports a skipped video as a failure with reason skip and logs an event named after the
	 * channel, for example vungle_Video_skip.
	 */
	protected void onSkipVideo() {
		if (listener != null) {
			listener.onShowFailed(getChannel(), AdType.Video, "skip", videoPosition);
		}

		com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().logAdEvent(getChannel(), videoPosition, getChannel().GetName() + "_Video_skip");
		resetState(AdType.Video);
}

	protected void onAdHidden(AdType type) {
		adShowing = false;
		if (listener != null) {
			listener.onAdClosed(getChannel(), type);
		}
	}

	/**
	 * Posts load-timeout message 5 (AD) or 6 (Video) with no delay. If onAdStarted or
	 * onInitSucceeded runs first, it removes the message; otherwise the handler reports a
	 * load-time-out failure. Banners get no timeout message.
	 */
	public void requestTimeout(AdType type) {
		switch (type) {
			case Banner:
				break;
			case AD:
				getHandler().sendEmptyMessage(5);
				break;
			case Video:
				getHandler().sendEmptyMessage(6);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the saved position for Banner, Video or AD, and 0 for any other type.
	 */
	private int getPositionFor(AdType type) {
		int i = 0;
		if (type == AdType.Banner) {
			i = bannerPosition;
		}
		if (type == AdType.Video) {
			i = videoPosition;
		}
		if (type == AdType.AD) {
			i = adPosition;
		}
		return i;
	}

	private Handler getHandler() {
		if (handler == null) {
			// Bound to the main looper, so posted messages run on the UI thread whichever thread
			// posted them.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					AdType type;
					switch (msg.what) {
						// Codes 1, 8 and 9 are init timeouts for video, ad and banner. Each takes
						// the type from arg1, sets timedOut and settles init as failed, unless
						// init was already settled.
						case 1:
							type = AdType.Parse(msg.arg1);
							getState(type).timedOut = true;
							Logger.logInfo("[Video]" + getChannel().GetName() +" > " + type.name() + " 初始化超时");
							onInitResult(type, false);
							com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().logAdEvent(getChannel(), videoPosition, type.name() + " Init Timeout(30s)");
						    break;
						case 2:
							// Code 2 hides, 3 shows, and 4 empties and hides the shared layout and
							// clears bannerReady; each first checks whether the layout has been
							// created yet.
							if (bannerLayout != null) {
								bannerLayout.setVisibility(View.GONE);
							}
							break;
						case 3:
							if (bannerLayout != null) {
								bannerLayout.setVisibility(View.VISIBLE);
							}
							break;
						case 4:
							if (bannerLayout != null) {
								bannerLayout.removeAllViews();
								bannerLayout.setVisibility(View.GONE);
							}
							resetBannerReady();
							break;
						case 5:
							// A load timeout counts as a load failure with reason load-time-out.
							onLoadFailed(AdType.AD, "load-time-out");
							resetState(AdType.AD);
							break;
						case 6:
							onLoadFailed(AdType.Video, "load-time-out");
							resetState(AdType.Video);
							break;
						case 9:
							type = AdType.Parse(msg.arg1);
							getState(type).timedOut = true;
							Logger.logInfo("[Banner]" + getChannel().GetName() +" > " + type.name() + " 初始化超时");
							onInitResult(type, false);
							com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().logAdEvent(getChannel(), bannerPosition, type.name() + " Init Timeout(30s)");
							break;
						case 8:
							type = AdType.Parse(msg.arg1);
							getState(type).timedOut = true;
							Logger.logInfo("[Ad]" + getChannel().GetName() +" > " + type.name() + " 初始化超时");
							onInitResult(type, false);
							com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().logAdEvent(getChannel(), adPosition, type.name() + " Init Timeout(30s)");
							break;
						default:
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return handler;
	}

	/**
	 * 根据位置编号返回对应的Gravity值，默认为底部居中
	 */
	protected int getGravity(int position) {
		// Positions follow a 3x3 grid: 1 to 3 are the top row, 4 to 6 the middle row, and 7 and 9
		// the bottom corners. 8, or any other value such as 0, gives bottom center.
		int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		switch (position) {
			case 1:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case 3:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case 4:
				gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				break;
			case 5:
				gravity = Gravity.CENTER;
				break;
			case 6:
				gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
			case 7:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 9:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				break;
		}
		return gravity;
	}

	/**
	 * A non-static inner class, so each instance belongs to its channel. onInitSucceeded checks
	 * loading to decide whether to replay a waiting show.
	 */
	public class AdState {

		public boolean loading = false;
		public int failCount = 0;
		public boolean succeeded = false;
		public boolean timedOut = false;
		public boolean initialized = false;
		public boolean pending = false;
	}

	public abstract boolean canLoad(AdType adType);
}
