/*
 * Adapts the AppLovin SDK to the AdChannel contract through one eagerly created instance that
 * serves interstitial, rewarded video and banner ads. The public init and show methods create the
 * SDK objects. Loads and view creation are posted as numbered messages to a lazily built
 * main-looper Handler, which runs the matching private method. SDK listeners turn AppLovin events
 * into base class reports such as onInitSucceeded, onLoadFailed and onShowSucceeded. Interstitial
 * callbacks report under the shared currentType field, which showAd sets to AD.
 */
package com.ixsator.sample.ltkj.ad.channel.applovin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ad.util.ConfigStore;

import java.util.Map;

public class AppLovinAdapter extends  AdChannel {
    public static AppLovinAdapter getInstance() {
        return instance;
    }

    /**
     * The instance is built during class initialization, so the constructor's SDK initialization
     * runs the first time the class is touched, and AdManager.getActivity() must already return
     * the activity by then.
     */
    private static AppLovinAdapter instance = new AppLovinAdapter();
    private  AppLovinAdapter(){
        AppLovinSdk.initializeSdk(AdManager.getActivity());
    }
    /**
     * Every interstitial listener reports under this type; it starts as AD and showAd sets it to
     * AD again before showing.
     */
    private AdType currentType = AdType.AD;
    AppLovinInterstitialAdDialog interstitialDialog;
    AppLovinIncentivizedInterstitial incentivizedAd;
    AppLovinAdView bannerView;


    /**
     * getHandler builds it on first use. The message codes are 1 interstitial tick, 2 video
     * preload, 3 banner reload and 4 banner creation.
     */
    private Handler handler = null;
    private Handler getHandler(){
        if(handler == null){
            // Bound to the main looper, so view creation and SDK load calls run on the UI thread
            // whatever thread posted the message.
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    // The switch runs before super.dispatchMessage, so the action happens even
                    // though handleMessage is not overridden.
                    switch (msg.what){
                        case 1: onInterstitialTick();break;
                        case 2: preloadVideo();break;
                        case 3: reloadBanner();break;
                        case 4: createBanner(); break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }
    @Override
    public ChannelType getChannel() {
        return ChannelType.applovin;
    }
    @Override
    public boolean isReady(AdType type) {
        boolean result = true;
        switch (type){
            case AD:
                // The interstitial counts as ready only when failures are under the base limit,
                // the dialog exists and the SDK says an ad is ready; before initAd the null check
                // makes this false.
                if(hasTooManyFailures(type) || interstitialDialog == null || !interstitialDialog.isAdReadyToDisplay()){
                    result = false;
                }
                break;
            case Video:
                if(hasTooManyFailures(type) || incentivizedAd == null || !incentivizedAd.isAdReadyToDisplay()){
                    result = false;
                }
                break;
            case Banner:
                // Banners are judged only by the failure counter, not by whether an ad has loaded,
                // so this is true even before initBanner runs.
                if(hasTooManyFailures(type)){
                    result = false;
                }
                break;
            default:result = false;break;
        }
        return result;
    }

    @Override
    public boolean canLoad(AdType type) {
        boolean result = true;
        switch (type){
            case AD:
            case Video:
            case Banner:
                break;
            default:result = false;break;
    }
    return result;
    }
    @Override
    public void initAd() {
        super.initAd();
        // The null check keeps one dialog and one set of listeners across repeated initAd calls.
        if(interstitialDialog == null){
            interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AdManager.getActivity()), AdManager.getActivity());
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    // A full view yields four reports in order: started and show success on
                    // display, then completed and hidden on hide.
                    onAdStarted(currentType);
                    onShowSucceeded(currentType,"applovin");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    onAdCompleted(currentType);
                    onAdHidden(currentType);
                }
            });
            interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    reportClick(currentType,"applovin");
                }
            });
            interstitialDialog.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {

                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // Only failures come from the load listener; success is detected instead by
                    // pollReadyAd, which starts once the listeners are attached.
                    onLoadFailed(currentType,errorCode+"");
                }
            });
            pollReadyAd();
        }
    }

    // Waits up to about 30 seconds for the interstitial to become ready, then reports it as loaded
    private void pollReadyAd() {
        new Thread(){
            @Override
            public void run() {
                try {
                    int tries = 0;
                    // Each failed check increments tries, and the check that makes tries 10
                    // returns at once. That allows at most nine 3-second sleeps (27 s), and
                    // onInitSucceeded is not called in that case. The report runs on this
                    // background thread.
                    while(interstitialDialog == null || !interstitialDialog.isAdReadyToDisplay()){
                        tries++;
                        if(tries > 9 ){
                            return;
                        }
                        Thread.sleep(3000);
                    }
                    onInitSucceeded(currentType,"applovin");

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }.start();
    }

    private void onInterstitialTick() {

    }
    @Override
    public void showAd(int position) {
        super.showAd(position);
        // Set before showing so the shared listeners attribute display, hide and click events to
        // AD.
        this.currentType = AdType.AD;
        sendEvent(1,AdType.AD,"applovin");
        if(interstitialDialog != null && interstitialDialog.isAdReadyToDisplay()){
            interstitialDialog.show();
        }else {
            // When no ad is ready, the request is reported as a load failure with an empty error
            // code.
            onLoadFailed(AdType.AD,"");
            Logger.info("applovin插屏还没有加载成功");
            getHandler().sendEmptyMessageDelayed(1, 10);
        }
    }


    @Override
    public void initBanner() {
        super.initBanner();
        if(bannerView == null){
            // Creation is posted as code 4, so the view is built and attached on the main thread.
            getHandler().sendEmptyMessage(4);
        }
    }

    private void createBanner() {
        // The listeners below report a load as init-succeeded plus completed, a failure through
        // onLoadFailed, and a click as both a show success and a click.
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER,AdManager.getActivity());
        bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                onInitSucceeded(AdType.Banner,"applovin");
                onAdCompleted(AdType.Banner);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                onLoadFailed(AdType.Banner,errorCode+"");
            }
        });
        bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Logger.info(getChannel().GetName()+"Banner onAdClosed");
            }
        });
        bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                onShowSucceeded(AdType.Banner,"applovin");
                reportClick(AdType.Banner,"applovin");
            }
        });
        bannerView.loadNextAd();


        // The banner is 320 x 50 dp converted to pixels, so at density 2.0 the view is 640 x 100.
        // The bannerPos config value (default "9") sets the gravity, and a non-numeric value makes
        // parseInt throw NumberFormatException.
        float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                (int)(320.0F * density),
                (int) (density * 50.0F));
        bannerLayoutParams.gravity = getGravity(Integer.parseInt(ConfigStore.getConfigValue("bannerPos","9")));
        getBannerLayout().addView(bannerView,bannerLayoutParams);
    }

    @Override
    public void showBanner(int position) {
        super.showBanner(position);
        sendEvent(1,AdType.Banner,"applovin");
        if(bannerView == null){
            initBanner();
        }
        // initBanner posts creation (code 4) with no delay, so this reload (code 3), posted 10 ms
        // later on the same looper, runs after the view exists.
        getHandler().sendEmptyMessageDelayed(3, 10);
    }

    private void reloadBanner(){
        if(bannerView != null){
            bannerView.loadNextAd();
        }
    }
    @Override
    public void destroyBanner() {
        super.destroyBanner();
        if(bannerView != null){
            bannerView.destroy();
            // Nulling the field lets a later showBanner or initBanner build and attach a fresh
            // view.
            bannerView = null;
        }
    }

    private void preloadVideo(){
        // Relies on initVideo having created incentivizedAd. A successful preload reports
        // init-succeeded for Video.
        incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Logger.info("adReceived");
                onInitSucceeded(AdType.Video,"applovin");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Another preload is scheduled 30 s later while the failure count, read before
                // onLoadFailed is called for this failure, is below 3.
                if(getState(AdType.Video).failCount < 3){
                    getHandler().sendEmptyMessageDelayed(2, 30 * 1000);
                }
                onLoadFailed(AdType.Video,errorCode+"");
            }
        });
    }
    @Override
    public void initVideo() {
        super.initVideo();
        // Only the first call creates the incentivized object and posts the first preload; later
        // loads come from the reloads after each hide or failure.
        if(incentivizedAd == null){
            incentivizedAd = AppLovinIncentivizedInterstitial.create(AdManager.getActivity());
            getHandler().sendEmptyMessage(2);
        }
    }


    @Override
    public void showVideo(int position) {
        super.showVideo(position);
        sendEvent(1,AdType.Video,"applovin");
        if(incentivizedAd != null && incentivizedAd.isAdReadyToDisplay()){
            // Completion, reward and show success are reported only when the reward is verified.
            // Over-quota and validation failures count as request timeouts, and rejection or
            // decline report nothing.
            incentivizedAd.show(AdManager.getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    onAdCompleted(AdType.Video);
                    reportReward(AdType.Video,"applovin");
                    onShowSucceeded(AdType.Video,"applovin");
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    requestTimeout(AdType.Video);
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                    requestTimeout(AdType.Video);
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    onAdStarted(AdType.Video);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // A new preload is posted when the video closes, so the next showVideo can
                    // find one ready.
                    onAdHidden(AdType.Video);
                    getHandler().sendEmptyMessage(2);
                }
            });
        }else {
            Logger.info("applovin视频还没有加载成功");
            // If nothing is ready, a fallback is requested with this channel's own type, the miss
            // is reported as a load failure and a preload is queued 10 ms later.
            AdManager.requestFallback(ChannelType.applovin, AdType.Video);
            onLoadFailed(AdType.Video,"");
            getHandler().sendEmptyMessageDelayed(2, 10);

        }
    }

}
