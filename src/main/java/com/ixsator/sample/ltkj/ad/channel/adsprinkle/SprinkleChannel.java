/*
 * Adapts the sprinkle ad source to the AdChannel contract. It accepts full-screen (AD) and banner
 * requests but never video, and it passes the loader's callbacks on to the base class's init,
 * load, hide and event reporting calls. Both init methods share one flag, so whichever runs first
 * registers the listener with the loader singleton, which starts the background fetch. Full-screen
 * display is left to the loader, while banners are drawn here in a single reused ImageView placed
 * in the base class's banner layout.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.callback.AdListener;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.data.AdInfo;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.FileUtils;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.ImageLoader;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.loader.AdManager;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ad.util.ConfigStore;

public class SprinkleChannel extends AdChannel {
	/**
	 * Created on the first getInstance call; every caller shares it, and with it the initialized
	 * flag and the banner view.
	 */
	private static SprinkleChannel instance=null;
	private SprinkleChannel() {
		
	}

	public static SprinkleChannel getInstance() {
		if (instance == null) {
			instance = new SprinkleChannel();
		}
		return instance;
	}
	/**
	 * Shared by initAd and initBanner and set before registerListener, so the loader's init, and
	 * with it the fetch, runs only once per instance.
	 */
	private  boolean initialized=false;
	@Override
	public boolean canLoad(AdType adType) {

		switch (adType) {
		case Video:
			return false;
		case AD:
		case Banner:
			return true;
		}
		return false;
	}

	@Override
	public boolean isReady(AdType adType) {
		switch (adType) {
		case Video:
			return false;
		case AD:
			// Ready whenever the base class reports no ad showing; image availability isn't
			// checked, so showAd can still end in onNoAd.
			return !AdChannel.adShowing;
		case Banner:
			return !AdChannel.adShowing;
		}
		return false;
	}

	@Override
	public void showAd(int position) {
		super.showAd(position);
		
		try {
			// Reports the request (event code 1) first; if no full-screen ad qualifies, the loader
			// calls onNoAd, which times out both ad types.
			sendEvent(1, AdType.AD, "sprinkle");
			AdManager.getInstance().checkAndShow(
					com.ixsator.sample.ltkj.ad.AdManager.getContext());
		} catch (Exception e) {
			Logger.log(e);
		}
	}
	
	@Override
	public void initAd() {
		super.initAd();
		Logger.log("Sprinkle init");
		// A later call only reports success, since the fetch has already started; the first call
		// reports success later through onAdReady.
		if(initialized){
			onInitSucceeded(AdType.AD, "sprinkle");
		}else{
			initialized=true;
			this.registerListener();
		}
	}

	@Override
	public void initBanner() {
		super.initBanner();
		if(initialized){
			onInitSucceeded(AdType.Banner, "sprinkle");
		}else{
			initialized=true;
			this.registerListener();
		}
	}
	
	private void registerListener(){
			AdManager.getInstance().init(
					com.ixsator.sample.ltkj.ad.AdManager.getContext(),
					new AdListener() {
	
						@Override
						public void onAdReady(String fullorbanner) {
							if ("banner".equals(fullorbanner)) {
								onInitSucceeded(AdType.Banner, "sprinkle");
								resetState(AdType.Banner);
							}
							if ("full".equals(fullorbanner)) {
								onInitSucceeded(AdType.AD, "sprinkle");
								resetState(AdType.AD);
							}
	
						}
	
						@Override
						public void onAdClosed(String fullorbanner) {
							if ("banner".equals(fullorbanner)) {
								onAdHidden(AdType.Banner);
							}
							if ("full".equals(fullorbanner)) {
								onAdHidden(AdType.AD);
							}
						}
	
						@Override
						public void onAdShown(String fullorbanner, String adName) {
							if ("banner".equals(fullorbanner)) {
								sendEventWithName(4, adName, AdType.Banner);
							}
							if ("full".equals(fullorbanner)) {
								sendEventWithName(4, adName, AdType.AD);
							}
						}
	
						@Override
						public void onRequestFailed() {
							// A failed config request fails both types, while onLoadError is
							// reported for Banner only.
							onLoadFailed(AdType.Banner, "");
							onLoadFailed(AdType.AD, "");
							
							onLoadError(AdType.Banner, "sprinkle");
						}
	
						@Override
						public void onNoAd() {
							// Both types time out whichever one was requested, because the loader
							// gives no type here.
							requestTimeout(AdType.AD);
							requestTimeout(AdType.Banner);
						}
						
						@Override
						public void onClick(String fullOrban, String adName) {
							if ("banner".equals(fullOrban)) {
								sendEventWithName(5, adName, AdType.Banner);
							}
							if ("full".equals(fullOrban)) {
								sendEventWithName(5, adName, AdType.AD);
							}
						}
					});

	}
	@Override
	public ChannelType getChannel() {
		return ChannelType.sprinkle;
	}

	private ImageView bannerView = null;
	private AdInfo bannerInfo = null;

	@Override
	public void showBanner(int position) {
		super.showBanner(position);
		sendEvent(1, AdType.Banner, "sprinkle");
		// Null means no banner qualified and the loader has already called onNoAd, so this only
		// adds the timeout.
		final AdInfo info = AdManager.getInstance().nextBannerAd(com.ixsator.sample.ltkj.ad.AdManager.getContext());
		if (info == null) {
			requestTimeout(AdType.Banner);
			return;
		}

		float density = com.ixsator.sample.ltkj.ad.AdManager.getContext()
				.getResources().getDisplayMetrics().density;

		// Fixed 320x50 dp slot; for example, a density of 2.0 gives 640x100 pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (320 * density), (int) (50 * density));
		// Position comes from the bannerPos config value, default "9"; a non-numeric value makes
		// parseInt throw here.
		params.gravity = getGravity(Integer.parseInt(ConfigStore.getConfigValue("bannerPos", "9")));

		// The click listener is created once and reads this field at click time, so it always
		// opens the banner currently displayed.
		bannerInfo = info;
		if (bannerView == null) {
			bannerView = new ImageView(com.ixsator.sample.ltkj.ad.AdManager.getContext());
			FrameLayout.LayoutParams Lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			bannerView.setLayoutParams(Lp);
			Bitmap map = ImageLoader
					.getInstance(com.ixsator.sample.ltkj.ad.AdManager.getContext())
					.loadBitmap(info.getImgUrl());
			// Tapping the banner opens the app of the banner shown in the Play Store
			bannerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("market://details?id="
							+ bannerInfo.getPackName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					try {
						com.ixsator.sample.ltkj.ad.AdManager.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.log(e);
					}
					// The click is reported under the image's file name, the same name the loader
					// used when it reported the show.
					String fileName = FileUtils
							.getFileName(bannerInfo.getImgUrl());
					sendEventWithName(5, fileName, AdType.Banner);
				}
			});

			bannerView.setImageBitmap(map);
			getBannerLayout().addView(bannerView, params);
		} else {
			Bitmap map = ImageLoader
					.getInstance(com.ixsator.sample.ltkj.ad.AdManager.getContext())
					.loadBitmap(info.getImgUrl());
			// The existing view is reused; only its bitmap and, if needed, its place in the layout
			// change.
			bannerView.setImageBitmap(map);
			// Another channel's banner took the layout's views away
			if (bannerView.getParent() == null) {
				getBannerLayout().addView(bannerView, params);
			}
		}
	}

	@Override
	public void hideBanner() {
		// The ImageView field stays set, so the next showBanner reuses it instead of creating a
		// new one.
		super.hideBanner();

	}

}
