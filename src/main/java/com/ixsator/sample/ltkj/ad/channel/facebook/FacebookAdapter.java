/*
 * Adapts the Facebook ads SDK to the AdChannel contract through one eagerly created instance that
 * serves interstitial, rewarded video and banner ads. Placement ids are read from ConfigStore at
 * init; an empty id makes init report failure and makes isReady false for that type. Loads and
 * banner creation are posted as numbered messages to a main-looper Handler. SDK listeners report
 * events to the base class, reload after closes and retry a limited number of times after errors.
 * A background timer re-runs initAd about 30 seconds after an interstitial load, and short-lived
 * threads clear flags that block repeated show calls for 2 seconds.
 */
package com.ixsator.sample.ltkj.ad.channel.facebook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ad.util.ConfigStore;

public class FacebookAdapter extends AdChannel{
    private static FacebookAdapter instance = new FacebookAdapter();
    private FacebookAdapter(){

    }

    public static FacebookAdapter getInstance() {
        return instance;
    }
    String interstitialPlacementId = "";
    private InterstitialAd interstitialAd;
    /**
     * The three showing flags are 2-second guards: a show call sets one, and a throwaway thread
     * clears it after sleeping. Calls made in between are ignored, and video calls request a
     * fallback instead.
     */
    private boolean interstitialShowing = false;
    private boolean videoShowing = false;
    private boolean bannerShowing = false;
    private RewardedVideoAd rewardedVideoAd;
    private AdView bannerView;
    private String videoPlacementId = "";
    /**
     * False from the moment an interstitial is displayed until it is dismissed, so showAd shows
     * nothing while one is on screen.
     */
    private boolean canShowInterstitial = true;
    /**
     * Holds the time of the first interstitial load since the last refresh, and 0 means none is
     * pending. It is volatile because the load listener writes it while the refresh thread reads
     * and clears it.
     */
    private volatile long lastLoadTime = 0;
    /**
     * Makes startRefreshTimer start its thread only once, although initAd can run many times.
     */
    private boolean refreshStarted = false;

    @Override
    public void initVideo() {
        super.initVideo();
        // The empty-id check also guards setup: once an id is found, later calls skip setup, while
        // a missing id is looked up again on each call.
        if("".equals(videoPlacementId)){
            videoPlacementId = ConfigStore.getConfigValue("fbVideoId","");

            Logger.info("Facebook 开始初始化:"+ videoPlacementId);
            if("".equals(videoPlacementId)){
                Logger.info("[InitVideo]Facebook 插屏没有配置cha.chg");
                onInitFailed(AdType.Video);
            }else {
                rewardedVideoAd = new RewardedVideoAd(AdManager.getActivity(), videoPlacementId);
                rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoCompleted() {
                        onAdCompleted(AdType.Video);
                        reportReward(AdType.Video,"facebook");
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        onAdHidden(AdType.Video);
                        // Closing posts code 4 so a new video starts loading for the next show.
                        getHandler().sendEmptyMessage(4);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Logger.info("onAdLoaded:" + ad.getPlacementId());
                        onInitSucceeded(AdType.Video,"facebook");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Logger.info("onAdClicked:"+ad.getPlacementId());
                        reportClick(AdType.Video,"facebook");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Logger.info("onError:"+adError.getErrorMessage());
                        // A reload is scheduled 30 s later only while the failure count is below
                        // 3. NO_FILL counts as a request timeout, other errors as load failures
                        // carrying the numeric code, and onLoadError is reported in every case.
                        if(getState(AdType.Video).failCount < 3){
                            getHandler().sendEmptyMessageDelayed(4, 30 * 1000);
                        }
                        if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                            requestTimeout(AdType.Video);
                        }else{
                            onLoadFailed(AdType.Video,""+adError.getErrorCode());
                        }
                        onLoadError(AdType.Video,"facebook");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Logger.info("onInterstitialDisplayed:"+ad.getPlacementId());
                        onAdStarted(AdType.Video);
                        onShowSucceeded(AdType.Video,"facebook");
                    }
                });
                getHandler().sendEmptyMessage(4);
            }
        }

    }

    @Override
    public void initAd() {
        super.initAd();
        // Every call, including the refresh timer's code 5, reads the id again and replaces
        // interstitialAd with a new object and listener before loading it.
        interstitialPlacementId = ConfigStore.getConfigValue("fbPlacementId","");

        Logger.info("Facebook 开始初始化:"+interstitialPlacementId);
        if("".equals(interstitialPlacementId)){
            Logger.info("[InitAd]Facebook 插屏没有配置cha.chg");
            onInitFailed(AdType.AD);
        }else {
            interstitialAd = new InterstitialAd(AdManager.getActivity(),interstitialPlacementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Cleared here and restored on dismissal; the dismissal also posts code 1 to
                    // load the next interstitial.
                    canShowInterstitial = false;
                    Logger.info("onInterstitialDisplayed:"+ad.getPlacementId());
                    onAdStarted(AdType.AD);
                    onShowSucceeded(AdType.AD,"facebook");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Logger.info("onInterstitialDismissed:"+ad.getPlacementId());
                    canShowInterstitial = true;
                    onAdCompleted(AdType.AD);
                    onAdHidden(AdType.AD);
                    getHandler().sendEmptyMessage(1);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.info("onError:"+ad.getPlacementId() +" , "+adError.getErrorCode() +" , "+adError.getErrorMessage());
                    if(getState(AdType.AD).failCount < 3) {
                        getHandler().sendEmptyMessageDelayed(1, 30 * 1000);
                    }
                    if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                        requestTimeout(AdType.AD);
                    }else{
                        onLoadFailed(AdType.AD,""+adError.getErrorCode());
                    }
                    onLoadError(AdType.AD,"facebook");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.info("onAdLoaded:" + ad.getPlacementId());
                    onInitSucceeded(AdType.AD,"facebook");
                    // Only the first load after a refresh stamps the time, so later loads do not
                    // push the 30-second refresh back.
                    if(lastLoadTime == 0){
                        lastLoadTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.info("onAdClicked:"+ad.getPlacementId());
                    reportClick(AdType.AD,"facebook");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.info("onLoggingImpression:"+ad.getPlacementId());
                }
            });
            // Loading runs on the main thread via code 1, and the refresh timer starts once an id
            // has been found.
            getHandler().sendEmptyMessage(1);
            startRefreshTimer();
        }
    }

    // Re-initializes the interstitial 30 seconds after it was loaded
    private void startRefreshTimer() {
        if(refreshStarted){
            return;
        }
        refreshStarted = true;
        new Thread(){
            @Override
            public void run() {
                // The loop polls every 6 s forever. A load stamped at t=0 is noticed at the first
                // tick at least 30 s later, so the refresh fires 30 to 36 s after the load; it
                // clears the stamp and posts code 5, which re-runs initAd on the main thread.
                while(true){
                    if(lastLoadTime > 0){
                        if(System.currentTimeMillis() -lastLoadTime >= 30 * 1000){
                            lastLoadTime = 0;
                            Logger.debug("facebook开始自动刷新");
                            getHandler().sendEmptyMessage(5);
                        }
                    }
                    try {
                        sleep(6000);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }.start();
    }

    private String bannerPlacementId = "";
    @Override
    public void initBanner() {
        super.initBanner();
        // Setup runs when no id is known yet or the view was destroyed, so destroyBanner followed
        // by showBanner rebuilds the view with a freshly read id.
        if("".equals(bannerPlacementId) || bannerView == null){
            bannerPlacementId = ConfigStore.getConfigValue("facebookBanner","");

            Logger.info("Facebook 横幅开始初始化 :"+ bannerPlacementId);
            if("".equals(bannerPlacementId)){
                Logger.info("[InitBanner]Facebook 插屏没有配置cha.chg");
                onInitFailed(AdType.Banner);
            }else {
                // Creation (code 3) is posted with no delay, which puts it ahead of the 10 ms load
                // message that showBanner posts next.
                getHandler().sendEmptyMessage(3);
            }
        }
    }
    private Handler handler = null;

    private Handler getHandler(){
        if(handler == null){
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    // The codes are 1 load interstitial, 2 load banner, 3 create banner, 4 load
                    // video and 5 rebuild the interstitial through initAd; each runs on the main
                    // looper before super.dispatchMessage.
                    switch (msg.what){
                        case 1:
                            loadInterstitial();
                            break;
                        case 2:
                            loadBanner();
                            break;
                        case 3:
                            createBanner();
                            break;
                        case 4:
                            loadVideo();
                            break;
                        case 5:
                            initAd();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }
    private void createBanner() {
        // The banner is 320 x 50 dp scaled by screen density, for example 960 x 150 pixels at
        // density 3.0. The bannerPos config value (default "9") sets the gravity, and a
        // non-numeric value throws NumberFormatException from parseInt.
        float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                (int)(320.0F * density),
                (int) (density * 50.0F));
        bannerLayoutParams.gravity = getGravity(Integer.parseInt(ConfigStore.getConfigValue("bannerPos","9")));
        bannerView = new AdView(AdManager.getActivity(),bannerPlacementId,AdSize.BANNER_HEIGHT_50);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A banner error triggers a load retry after 30 s while fewer than 3 failures are
                // counted, and the SDK's error message is reported as the load-failure detail.
                if(getState(AdType.Banner).failCount < 3) {
                    getHandler().sendEmptyMessageDelayed(2, 30 * 1000);
                }
                Logger.info(getChannel().GetName()+" Banner onError : " + ad.getPlacementId() +" , "+adError.getErrorCode() +" , "+adError.getErrorMessage());

                onLoadFailed(AdType.Banner,adError.getErrorMessage());
                onLoadError(AdType.Banner,"facebook");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info(getChannel().GetName()+" Banner onAdLoaded : " + ad.getPlacementId());
                // A loaded banner is reported as initialized, shown and completed at once, because
                // the view is already attached to the banner layout.
                onInitSucceeded(AdType.Banner,"facebook");
                onShowSucceeded(AdType.Banner,"facebook");
                onAdCompleted(AdType.Banner);
            }

            @Override
            public void onAdClicked(Ad ad) {
                reportClick(AdType.Banner,"facebook");
                Logger.info(getChannel().GetName()+ " Banner onAdClicked : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.info(getChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
            }
        });
        getBannerLayout().addView(bannerView,bannerLayoutParams);
    }

    @Override
    public void showAd(int position) {
        super.showAd(position);
        // Calls within 2 s of the previous one are ignored before any event is sent.
        if(!interstitialShowing){
            interstitialShowing = true;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        interstitialShowing = false;
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }.start();

            sendEvent(1,AdType.AD, "facebook");
            Logger.debug(""+canShowInterstitial);
            try {
                // While canShowInterstitial is false, nothing beyond the event happens. If no ad
                // is loaded, the miss counts as a load failure and a load is posted after 10 ms.
                if ( canShowInterstitial) {
                    if ( interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        onLoadFailed(AdType.AD, "");
                        getHandler().sendEmptyMessageDelayed(1, 10);
                    }
                }
            } catch ( Exception e ) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void showVideo(int position) {
        super.showVideo(position);
        // A repeat call inside the 2-second window requests a video fallback from the unity
        // channel and returns without sending the show event.
        if(videoShowing){
            AdManager.requestFallback(ChannelType.unity, AdType.Video);
            return;
        }else {
            videoShowing = true;
        }
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    videoShowing = false;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }.start();
        sendEvent(1,AdType.Video,"facebook");
        // An IllegalStateException from show is logged, not reported. With no loaded ad, the miss
        // is a load failure, a reload is queued and the unity channel is asked for a fallback.
        if(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()){
            try {
                rewardedVideoAd.show();
            } catch ( IllegalStateException e ) {
                Logger.error(e);
            }
        }else {
            onLoadFailed(AdType.Video,"");
            getHandler().sendEmptyMessageDelayed(4, 10);
            AdManager.requestFallback(ChannelType.unity, AdType.Video);
        }
    }

    @Override
    public void showBanner(int position) {
        super.showBanner(position);
        // Repeat calls inside the 2-second window return without sending the event or reloading.
        if(bannerShowing){
            return;
        }else {
            bannerShowing = true;
        }
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    bannerShowing = false;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }.start();
        sendEvent(1,AdType.Banner,"facebook");
        if(bannerView == null){
            initBanner();
        }
        // If bannerView was null, initBanner has already queued creation (code 3), so with a
        // configured id this delayed load runs after the view exists.
        getHandler().sendEmptyMessageDelayed(2, 10);
    }

    @Override
    public void destroyBanner() {
        super.destroyBanner();
        if(bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void loadInterstitial(){
        if(interstitialAd != null){
            interstitialAd.loadAd();
        }
    }
    private void loadVideo(){
        if(rewardedVideoAd != null){
            rewardedVideoAd.loadAd();
        }
    }
    private void loadBanner(){
        // Any exception, including the one raised when bannerView is still null, is caught and
        // logged.
        try {
            bannerView.loadAd();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.facebook;
    }

    @Override
    public boolean canLoad(AdType type) {
        boolean result = true;
        switch (type){
            case AD:
            case Banner:
            case Video:
                break;
            default:result = false;break;
        }
        return result;
    }

    @Override
    public boolean isReady(AdType type) {
        boolean result = true;
        switch (type){
            case AD:
                // An interstitial is ready only with a configured id, failures under the base
                // limit and a loaded SDK object; banners need only the id and the failure limit.
                if("".equals(interstitialPlacementId) || hasTooManyFailures(type) || interstitialAd == null||!interstitialAd.isAdLoaded()){
                    result = false;
                }
                break;
            case Banner:
                if("".equals(bannerPlacementId) || hasTooManyFailures(type)){
                    result = false;
                }
                break;
            case Video:
                if("".equals(videoPlacementId) || hasTooManyFailures(type) || rewardedVideoAd == null||!rewardedVideoAd.isAdLoaded()){
                    result = false;
                }
                break;
            default:result = false;break;
        }
        return result;
    }
}
