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

	private String appId = "";
	private String videoUnitId = "";
	private String interstitialUnitId = "";
	private String bannerUnitId = "";

	private RewardedVideoAd rewardedVideoAd;

	private long lastLoadTime = 0;

	private boolean autoRefreshStarted = false;

	private static InterstitialAd interstitialAd;
	private AdView bannerView = null;
	private Handler handler = null;

	private AdMobChannel() {

	}

	@Override
	public void initVideo() {
		super.initVideo();
		if ("".equals(appId)) {
			appId = ConfigStore.getConfigValue("admobId", "");
			MobileAds.initialize(AdManager.getContext(), appId);
		}
		if ("".equals(appId)) {
			Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
			setEnabled(AdType.Video, false);
			return;
		}
		if ("".equals(videoUnitId)) {
			videoUnitId = ConfigStore.getConfigValue("admobVideo", "");
			if ("".equals(videoUnitId)) {
				Logger.debug("[InitAd]AdMob 视频没有配置cha.chg");
				setEnabled(AdType.Video, false);
				return;
			}
			Logger.debug("AdMob 视频开始初始化 :" + videoUnitId);
			rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdManager.getContext());
			rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					Logger.debug("AdMobVideo onRewardedVideoAdLoaded");
					reportLoaded(AdType.Video, "admob");
				}

				@Override
				public void onRewardedVideoAdOpened() {
					Logger.debug("AdMobVideo onRewardedVideoAdOpened");
					markOpened(AdType.Video);
					reportOpened(AdType.Video, "admob");
				}

				@Override
				public void onRewardedVideoStarted() {
					Logger.debug("AdMobVideo onRewardedVideoStarted");
				}

				@Override
				public void onRewardedVideoAdClosed() {
					Logger.debug("AdMobVideo onRewardedVideoAdClosed");
					markClosed(AdType.Video);
					getHandler().sendEmptyMessage(2);
				}

				@Override
				public void onRewarded(RewardItem item) {
					Logger.debug("AdMobVideo onRewarded :" + item.getType() + " , " + item.getAmount());
					markCompleted(AdType.Video);
					reportRewarded(AdType.Video, "admob");
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
					Logger.debug("AdMobVideo onRewardedVideoAdLeftApplication");
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					Logger.debug("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
					if (getRetryState(AdType.Video).retryCount < 3) {
						getHandler().sendEmptyMessageDelayed(2, 30000);
					}
					if (errorCode == 3) {
						markNoFill(AdType.Video);
					} else {
						setError(AdType.Video, errorCode + "");
					}
					reportFailed(AdType.Video, "admob");
				}
			});
			getHandler().sendEmptyMessage(2);
		}
	}

	@Override
	public void initInterstitial() {
		super.initInterstitial();
		if ("".equals(appId)) {
			appId = ConfigStore.getConfigValue("admobId", "");
			MobileAds.initialize(AdManager.getContext(), appId);
		}
		interstitialUnitId = ConfigStore.getConfigValue("admobAd", "");
		Logger.debug("AdMob 插屏开始初始化 :" + interstitialUnitId);
		if ("".equals(interstitialUnitId)) {
			Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
			setEnabled(AdType.AD, false);
			return;
		}
		interstitialAd = new InterstitialAd(AdManager.getContext());
		interstitialAd.setAdUnitId(interstitialUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Logger.debug(getType().GetName() + " : onAdClosed");
				getHandler().sendEmptyMessage(1);
				markCompleted(AdType.AD);
				markClosed(AdType.AD);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Logger.debug(getType().GetName() + " : onAdFailedToLoad : " + errorCode);
				if (getRetryState(AdType.AD).retryCount < 3) {
					getHandler().sendEmptyMessageDelayed(1, 30000);
				}
				setError(AdType.AD, errorCode + "");
				reportFailed(AdType.AD, "admob");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.debug(getType().GetName() + " : onAdLeftApplication");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				Logger.debug(getType().GetName() + " : onAdLoaded");
				super.onAdLoaded();
				reportLoaded(AdType.AD, "admob");
				if (lastLoadTime == 0) {
					lastLoadTime = System.currentTimeMillis();
				}
			}

			@Override
			public void onAdOpened() {
				Logger.debug(getType().GetName() + " : onAdOpened");
				super.onAdOpened();
				markOpened(AdType.AD);
				reportOpened(AdType.AD, "admob");
			}

			@Override
			public void onAdClicked() {
				reportClicked(AdType.AD, "admob");
			}
		});
		getHandler().sendEmptyMessage(1);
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
				while (true) {
					if (lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime >= 45 * 1000) {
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
			setEnabled(AdType.Banner, false);
			return;
		}
		if ("".equals(bannerUnitId)) {
			bannerUnitId = ConfigStore.getConfigValue("admobBanner", "");
			Logger.debug("AdMob Banner开始初始化 :" + bannerUnitId);
			if ("".equals(bannerUnitId)) {
				Logger.debug("[InitAd]AdMob 插屏没有配置cha.chg");
				setEnabled(AdType.Banner, false);
				return;
			}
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
				reportClicked(AdType.Banner, "admob");
			}

			@Override
			public void onAdClosed() {
				Logger.debug(getType().GetName() + " Banner onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.debug(getType().GetName() + " Banner onAdFailedToLoad : " + errorCode);
				if (getRetryState(AdType.Banner).retryCount < 3) {
					getHandler().sendEmptyMessageDelayed(3, 30000);
				}
				setError(AdType.Banner, errorCode + "");
				reportFailed(AdType.Banner, "admob");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.debug(getType().GetName() + " Banner onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Logger.debug(getType().GetName() + " Banner onAdOpened");
				reportOpened(AdType.Banner, "admob");
				reportClicked(AdType.Banner, "admob");
			}

			@Override
			public void onAdLoaded() {
				Logger.debug(getType().GetName() + " Banner onAdLoaded");
				reportLoaded(AdType.Banner, "admob");
				markCompleted(AdType.Banner);
			}
		});
		int bannerW = 320;
		int bannerH = 50;
		float scale = AdManager.getContext().getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lpPara = new FrameLayout.LayoutParams((int) (bannerW * scale), (int) (bannerH * scale));

		lpPara.gravity = toGravity(Integer.parseInt(ConfigStore.getConfigValue("bannerPos", "9")));
		bannerView.setAdSize(AdSize.BANNER);
		this.getBannerContainer().addView(bannerView, lpPara);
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
		recordAction(1, AdType.Video, "admob");
		if (rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.show();
		} else {
			Logger.debug("admob视频还没有加载成功");
			AdManager.onChannelFailed(ChannelType.admob, AdType.Video);
			setError(AdType.Video, "");
			getHandler().sendEmptyMessageDelayed(2, 10);
		}
	}

	@Override
	public void showAd(int idx) {
		super.showAd(idx);
		recordAction(1, AdType.AD, "admob");
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			setError(AdType.AD, "");
			Logger.debug("admob插屏还没有加载成功");
			getHandler().sendEmptyMessageDelayed(1, 10);
		}
	}

	@Override
	public void showBanner(int idx) {
		super.showBanner(idx);
		recordAction(1, AdType.Banner, "admob");
		if (bannerView == null) {
			initBanner();
		}
		getHandler().sendEmptyMessageDelayed(3, 10);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}

	private void loadBanner() {
		AdRequest adRequest = new AdRequest.Builder().build();
		if (bannerView != null) {
			bannerView.loadAd(adRequest);
		}
	}

	@Override
	public ChannelType getType() {
		return ChannelType.admob;
	}

	@Override
	public boolean isSupported(AdType popType) {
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
			if ("".equals(interstitialUnitId) || this.isLimited(popType) || interstitialAd == null
					|| interstitialAd.isLoaded() == false) {
				return false;
			}
			break;
		case Video:
			if ("".equals(videoUnitId) || this.isLimited(popType) || rewardedVideoAd == null
					|| rewardedVideoAd.isLoaded() == false) {
				return false;
			}
			break;
		case Banner:
			if ("".equals(bannerUnitId) || this.isLimited(popType)) {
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
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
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
						initInterstitial();
						break;
					}
					super.dispatchMessage(msg);
				};
			};
		}
		return handler;
	}
}
