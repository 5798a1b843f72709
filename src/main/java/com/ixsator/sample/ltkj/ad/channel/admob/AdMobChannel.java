/*
 * Drives Google Mobile Ads rewarded video, interstitial and banner ads through the AdChannel base
 * callbacks. The init methods read unit ids from ConfigStore and attach listeners that turn SDK
 * events into base-class reports. They also post numbered messages to a main-looper Handler, which
 * runs the load and banner-creation calls on the main thread. When a load fails, a retry is posted
 * 30 seconds later while that type's failCount is below 3. A background thread watches
 * lastLoadTime and rebuilds the interstitial, and isReady combines the configured ids, failure
 * counts and the SDK loaded flags.
 */
package com.ixsator.sample.ltkj.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ad.util.ConfigStore;

public class AdMobChannel extends AdChannel {
	public static AdMobChannel getInstance() {
		if (instance == null) {
			instance = new AdMobChannel();
		}
		return instance;
	}

	private static AdMobChannel instance = null;

	/**
	 * An empty string means not yet configured; the init methods and isReady test against ""
	 * rather than null, so an empty config value makes the next init call read it again.
	 */
	private String appId = "";
	private String videoUnitId = "";
	private String interstitialUnitId = "";
	private String bannerUnitId = "";

	/**
	 * Set only once initVideo has both appId and a video unit id; isReady checks it for null
	 * before asking isLoaded.
	 */
	private RewardedVideoAd rewardedVideoAd;

	/**
	 * Stamped on the first interstitial load after a refresh and cleared by the refresh thread;
	 * volatile because the listener writes it on the main thread while the refresh thread reads
	 * and resets it.
	 */
	private volatile long lastLoadTime = 0;

	/**
	 * Keeps a single refresh thread even though initAd runs again on every refresh message 5.
	 */
	private boolean autoRefreshStarted = false;

	/**
	 * Static so the static loadInterstitial can reach it; initAd replaces it on every call.
	 */
	private static InterstitialAd interstitialAd;
	private AdView bannerView = null;
	private Handler handler = null;

	private AdMobChannel() {

	}

	@Override
	public void initVideo() {
		super.initVideo();
		// MobileAds is initialized only while appId is still empty, so a successful read happens
		// once, and an empty config value is retried on the next init call.
		if ("".equals(appId)) {
			appId = ConfigStore.getConfigValue("admobId", "");
			MobileAds.initialize(AdManager.getContext(), appId);
		}
		if ("".equals(appId)) {
			Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
			onInitFailed(AdType.Video);
			return;
		}
		// The listener and first load are set up only once; after a unit id is stored, later
		// initVideo calls do nothing beyond the base call.
		if ("".equals(videoUnitId)) {
			videoUnitId = ConfigStore.getConfigValue("admobVideo", "");
			if ("".equals(videoUnitId)) {
				Logger.debug("[InitAd]AdMob 视频没有配置cha.chg");
				onInitFailed(AdType.Video);
				return;
			}
			Logger.debug("AdMob 视频开始初始化 :" + videoUnitId);
			rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdManager.getContext());
			rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					Logger.debug("AdMobVideo onRewardedVideoAdLoaded");
					// Each successful load, including reloads after close or retry, is reported as
					// an init success.
					onInitSucceeded(AdType.Video, "admob");
				}

				@Override
				public void onRewardedVideoAdOpened() {
					Logger.debug("AdMobVideo onRewardedVideoAdOpened");
					onAdStarted(AdType.Video);
					onShowSucceeded(AdType.Video, "admob");
				}

				@Override
				public void onRewardedVideoStarted() {
					Logger.debug("AdMobVideo onRewardedVideoStarted");
				}

				@Override
				public void onRewardedVideoAdClosed() {
					Logger.debug("AdMobVideo onRewardedVideoAdClosed");
					onAdHidden(AdType.Video);
					// Closing queues the next video load (message 2) so a new ad is fetched for
					// the next show.
					getHandler().sendEmptyMessage(2);
				}

				@Override
				public void onRewarded(RewardItem item) {
					Logger.debug("AdMobVideo onRewarded :" + item.getType() + " , " + item.getAmount());
					onAdCompleted(AdType.Video);
					reportReward(AdType.Video, "admob");
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
					Logger.debug("AdMobVideo onRewardedVideoAdLeftApplication");
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					Logger.debug("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
					// failCount comes from the base state and is read before this failure is
					// reported below; counts 0, 1 and 2 schedule a retry after 30000 ms, and 3 or
					// more schedule none.
					if (getState(AdType.Video).failCount < 3) {
						getHandler().sendEmptyMessageDelayed(2, 30000);
					}
					// A no-fill result is reported as a timeout; every other error code is
					// reported as a load failure with the code as text.
					if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
						requestTimeout(AdType.Video);
					} else {
						onLoadFailed(AdType.Video, errorCode + "");
					}
					onLoadError(AdType.Video, "admob");
				}
			});
			// The first load goes through the handler so loadVideo runs on the main looper after
			// the listener is attached.
			getHandler().sendEmptyMessage(2);
		}
	}

	@Override
	public void initAd() {
		super.initAd();
		if ("".equals(appId)) {
			appId = ConfigStore.getConfigValue("admobId", "");
			MobileAds.initialize(AdManager.getContext(), appId);
		}
		// Unlike video, the interstitial unit id is read again and a new InterstitialAd is built
		// on every call, including each auto-refresh, so the previous instance and its listener
		// are dropped.
		interstitialUnitId = ConfigStore.getConfigValue("admobAd", "");
		Logger.debug("AdMob 插屏开始初始化 :" + interstitialUnitId);
		if ("".equals(interstitialUnitId)) {
			Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
			onInitFailed(AdType.AD);
			return;
		}
		interstitialAd = new InterstitialAd(AdManager.getContext());
		interstitialAd.setAdUnitId(interstitialUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Logger.debug(getChannel().GetName() + " : onAdClosed");
				// Closing queues the next interstitial load (message 1).
				getHandler().sendEmptyMessage(1);
				onAdCompleted(AdType.AD);
				onAdHidden(AdType.AD);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Logger.debug(getChannel().GetName() + " : onAdFailedToLoad : " + errorCode);
				if (getState(AdType.AD).failCount < 3) {
					getHandler().sendEmptyMessageDelayed(1, 30000);
				}
				onLoadFailed(AdType.AD, errorCode + "");
				onLoadError(AdType.AD, "admob");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.debug(getChannel().GetName() + " : onAdLeftApplication");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				Logger.debug(getChannel().GetName() + " : onAdLoaded");
				super.onAdLoaded();
				onInitSucceeded(AdType.AD, "admob");
				// Only the first load after a refresh sets the time, so later loads don't restart
				// the 45-second countdown.
				if (lastLoadTime == 0) {
					lastLoadTime = System.currentTimeMillis();
				}
			}

			@Override
			public void onAdOpened() {
				Logger.debug(getChannel().GetName() + " : onAdOpened");
				super.onAdOpened();
				onAdStarted(AdType.AD);
				onShowSucceeded(AdType.AD, "admob");
			}

			@Override
			public void onAdClicked() {
				reportClick(AdType.AD, "admob");
			}
		});
		getHandler().sendEmptyMessage(1);
		// Runs after the first load is posted; later calls return at once because
		// autoRefreshStarted stays true.
		startAutoRefresh();
	}

	// Re-initializes the interstitial 45 seconds after it was loaded
	private void startAutoRefresh() {
		if (autoRefreshStarted) {
			return;
		}
		autoRefreshStarted = true;
		new Thread() {
			public void run() {
				// The loop never exits and checks every 9000 ms, so a refresh fires between 45 and
				// about 54 seconds after the load, depending on where the sleep cycle falls.
				while (true) {
					if (lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime >= 45 * 1000) {
						// Cleared before posting so one load triggers only one refresh; onAdLoaded
						// sets it again after the rebuilt ad loads.
						lastLoadTime = 0;
						Logger.info("Admob开始自动刷新");
						getHandler().sendEmptyMessage(5);
					}
					try {
						Thread.sleep(9000);
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			}
		}.start();
	}

	@Override
	public void initBanner() {
		super.initBanner();
		if ("".equals(appId)) {
			appId = ConfigStore.getConfigValue("admobId", "");
			MobileAds.initialize(AdManager.getContext(), appId);
		}
		if ("".equals(appId)) {
			Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
			onInitFailed(AdType.Banner);
			return;
		}
		// The view is created again when it was never built or when destroyBanner has nulled it.
		if ("".equals(bannerUnitId) || bannerView == null) {
			bannerUnitId = ConfigStore.getConfigValue("admobBanner", "");
			Logger.debug("AdMob Banner开始初始化 :" + bannerUnitId);
			if ("".equals(bannerUnitId)) {
				Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
				onInitFailed(AdType.Banner);
				return;
			}
			// Only creates the view (message 4) on the main thread; loading waits for showBanner's
			// message 3.
			getHandler().sendEmptyMessage(4);
		}
	}

	private void createBannerView() {

		bannerView = new AdView(AdManager.getContext());
		bannerView.setAdUnitId(bannerUnitId);
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				reportClick(AdType.Banner, "admob");
			}

			@Override
			public void onAdClosed() {
				Logger.debug(getChannel().GetName() + " Banner onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.debug(getChannel().GetName() + " Banner onAdFailedToLoad : " + errorCode);
				// Same retry rule as video and interstitial: message 3 after 30000 ms while
				// failCount is below 3.
				if (getState(AdType.Banner).failCount < 3) {
					getHandler().sendEmptyMessageDelayed(3, 30000);
				}
				onLoadFailed(AdType.Banner, errorCode + "");
				onLoadError(AdType.Banner, "admob");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.debug(getChannel().GetName() + " Banner onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Logger.debug(getChannel().GetName() + " Banner onAdOpened");
				onShowSucceeded(AdType.Banner, "admob");
				reportClick(AdType.Banner, "admob");
			}

			@Override
			public void onAdLoaded() {
				Logger.debug(getChannel().GetName() + " Banner onAdLoaded");
				// Each banner load reports both an init success and a completion.
				onInitSucceeded(AdType.Banner, "admob");
				onAdCompleted(AdType.Banner);
			}
		});
		// A 320x50 dp slot converted to pixels by screen density; at density 2.0 the layout is
		// 640x100 px.
		int bannerW = 320;
		int bannerH = 50;
		float scale = AdManager.getContext().getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lpPara = new FrameLayout.LayoutParams((int) (bannerW * scale), (int) (bannerH * scale));

		// bannerPos is parsed as an int (default 9) and mapped by the base getGravity; a
		// non-numeric value throws NumberFormatException.
		lpPara.gravity = getGravity(Integer.parseInt(ConfigStore.getConfigValue("bannerPos", "9")));
		bannerView.setAdSize(AdSize.BANNER);
		this.getBannerLayout().addView(bannerView, lpPara);
	}

	private static void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	private void loadVideo() {
		AdRequest adRequest = new AdRequest.Builder().build();
		rewardedVideoAd.loadAd(videoUnitId, adRequest);
	}

	@Override
	public void showVideo(int idx) {
		super.showVideo(idx);
		sendEvent(1, AdType.Video, "admob");
		// When a video is loaded it is shown; otherwise AdManager is asked to fall back to another
		// channel, a failure is reported and a reload is posted after 10 ms.
		if (rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.show();
		} else {
			Logger.debug("admob视频还没有加载成功");
			AdManager.requestFallback(ChannelType.admob, AdType.Video);
			onLoadFailed(AdType.Video, "");
			getHandler().sendEmptyMessageDelayed(2, 10);
		}
	}

	@Override
	public void showAd(int idx) {
		super.showAd(idx);
		sendEvent(1, AdType.AD, "admob");
		// With no loaded interstitial there is no fallback, only a failure report and a reload 10
		// ms later.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			onLoadFailed(AdType.AD, "");
			Logger.debug("admob插屏还没有加载成功");
			getHandler().sendEmptyMessageDelayed(1, 10);
		}
	}

	@Override
	public void showBanner(int idx) {
		super.showBanner(idx);
		sendEvent(1, AdType.Banner, "admob");
		// initBanner posts message 4 at once and message 3 below is delayed 10 ms on the same
		// looper, so the view is created before loadBanner looks for it.
		if (bannerView == null) {
			initBanner();
		}
		getHandler().sendEmptyMessageDelayed(3, 10);
	}

	@Override
	public void destroyBanner() {
		super.destroyBanner();
		if (bannerView != null) {
			bannerView.destroy();
			// Nulling lets the next initBanner or showBanner build a fresh view.
			bannerView = null;
		}
	}

	private void loadBanner() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Skips quietly when no view exists, for example when the banner unit id was empty.
		if (bannerView != null) {
			bannerView.loadAd(adRequest);
		}
	}

	@Override
	public ChannelType getChannel() {
		return ChannelType.admob;
	}

	@Override
	public boolean canLoad(AdType popType) {
		switch (popType) {
		case AD:
		case Video:
		case Banner:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isReady(AdType popType) {
		switch (popType) {
		case AD:
			if ("".equals(interstitialUnitId) || this.hasTooManyFailures(popType) || interstitialAd == null
					|| interstitialAd.isLoaded() == false) {
				return false;
			}
			break;
		case Video:
			if ("".equals(videoUnitId) || this.hasTooManyFailures(popType) || rewardedVideoAd == null
					|| rewardedVideoAd.isLoaded() == false) {
				return false;
			}
			break;
		case Banner:
			// Banner readiness ignores whether the view has loaded; only the configured id and
			// failure count matter.
			if ("".equals(bannerUnitId) || this.hasTooManyFailures(popType)) {
				return false;
			}
			break;
		default:
			return false;
		}
		return true;
	}

	// Message codes: 1 load interstitial, 2 load video, 3 load banner, 4 create banner, 5 re-init interstitial
	private Handler getHandler() {
		// Created lazily on the main looper, so messages posted from the refresh thread or SDK
		// callbacks all run their SDK calls on the UI thread.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				// Handles codes in dispatchMessage and then calls super, so a message callback or
				// handleMessage still runs; unknown codes fall through the switch.
				public void dispatchMessage(android.os.Message msg) {
					switch (msg.what) {
					case 1:
						loadInterstitial();
						break;
					case 2:
						loadVideo();
						break;
					case 3:
						loadBanner();
						break;
					case 4:
						createBannerView();
						break;
					case 5:
						// Rebuilds the interstitial and calls super.initAd again; startAutoRefresh
						// returns early because the thread already runs.
						initAd();
						break;
					}
					super.dispatchMessage(msg);
				};
			};
		}
		return handler;
	}
}
