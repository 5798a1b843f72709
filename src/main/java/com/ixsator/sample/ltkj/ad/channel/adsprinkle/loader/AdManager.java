/*
 * Holds the sprinkle ad lists and chooses which ad to show. init stores the context and listener;
 * a background thread then fetches the config, leaves out ads whose app is already installed,
 * records those package names for the request, preloads images and reports readiness per type.
 * Selection walks a list for an ad whose app isn't installed, whose state is 0, whose image is
 * cached and which hasn't been shown today. When nothing qualifies, the states and today's flags
 * are reset and the search retried, otherwise the listener's onNoAd is called. init must run
 * first, since the selection and shown-today methods use the stored context.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.loader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.callback.AdListener;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.data.AdInfo;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.FileUtils;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.ImageLoader;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.request.AdConfigLoader;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.ui.HtmlSprinkleAdActivity;
import com.ixsator.sample.ad.util.PackageChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
	public static AdManager instance = null;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	private AdManager() {

	}

	private AdListener listener = null;
	/**
	 * Replaced on each fetch that returns a non-empty array; while null, the selection methods
	 * find no ads.
	 */
	private ArrayList<AdInfo> fullScreenAds = null;
	private ArrayList<AdInfo> bannerAds = null;

	/**
	 * When nothing qualifies, filterFullScreenAds clears today's flags and resets states, so the
	 * recursive retry lets ads repeat within the day; with no cached image it ends in onNoAd.
	 */
	public void checkAndShow(Context context) {
		if (!showFirstAvailable(context, fullScreenAds)) {
			if (!filterFullScreenAds(context)) {
				if (listener != null) {
					listener.onNoAd();
				}
			} else {
				checkAndShow(context);
			}
		}
	}

	private Context context = null;
	
	
	// Each ad image is shown at most once per day; the flag is keyed by date and file name
	public boolean isShownToday(String imgUrl) {
		SharedPreferences pre = context.getSharedPreferences(
				"is_today_show_file", Context.MODE_PRIVATE);
		// Formatted with the default time zone, so a new key starts each calendar day; keys from
		// earlier days are not removed by these methods.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return pre.getBoolean("is_today_show_" + date + "_" + imgUrl, false);

	}
	public void markShownToday(String imgUrl){
		SharedPreferences pre = context.getSharedPreferences(
				"is_today_show_file", Context.MODE_PRIVATE);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("is_today_show_" + date + "_" + imgUrl, true);
			editor.commit();
	}
	/**
	 * Removes only today's key, making that image eligible again the same day.
	 */
	public void clearShownToday(String imgUrl) {
		SharedPreferences pre = context.getSharedPreferences(
				"is_today_show_file", Context.MODE_PRIVATE);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			SharedPreferences.Editor editor = pre.edit();
			editor.remove("is_today_show_" + date + "_" + imgUrl);
			editor.commit();
	}
	public String getPackageList(Context context){
		SharedPreferences pre = context.getSharedPreferences(
				"package_list_file", Context.MODE_PRIVATE);
		return pre.getString("package_list_key", "");
	}
	/**
	 * Keeps a comma-separated list without duplicates: with "a,b" stored, adding "b" returns early
	 * because ",a,b," contains ",b,", while adding "c" stores "a,b,c". The surrounding commas stop
	 * "b" from matching inside "ab".
	 */
	public void addPackage(Context context,String packageName){
		
		SharedPreferences pre = context.getSharedPreferences(
				"package_list_file", Context.MODE_PRIVATE);
		String strpck=pre.getString("package_list_key", "");
		if(!"".equals(strpck)){
			if(!("," + strpck + ",").contains("," + packageName + ",")){
				strpck+="," + packageName;
			}else{
				
				return;
			}
		}else{
			strpck=packageName;
		}
			SharedPreferences.Editor editor=pre.edit();
			editor.putString("package_list_key", strpck);
			editor.commit();
		
	}
	/**
	 * Marks installed apps state 1 so selection skips them, and returns true if any not-installed
	 * ad has a cached image; an empty list returns false.
	 */
	private boolean filterFullScreenAds(Context context) {
		if (fullScreenAds == null || fullScreenAds.size() < 0) {
			return false;
		}

		boolean hasAvailable = false;
		for (AdInfo info : fullScreenAds) {
			boolean isAppInstalled = PackageChecker.isAppInstalled(context,
					info.getPackName());
			if (isAppInstalled) {
				info.setState(1);
			} else {
				String fileName = FileUtils.getFileName(info.getImgUrl());
				clearShownToday(fileName);
				info.setState(0);
				hasAvailable |= ImageLoader.getInstance(this.context).isCached(info.getImgUrl());
			}
		}
		return hasAvailable;
	}

	private boolean showFirstAvailable(Context context,
			ArrayList<AdInfo> ads) {
		if (ads == null || ads.size() < 0) {
			return false;
		}
		for (AdInfo info : ads) {
			boolean isAppInstalled = PackageChecker.isAppInstalled(context,
					info.getPackName());
			if (isAppInstalled) {

			} else {
				// Full-screen ads keep state 0 after being shown; only the shown-today flag stops
				// a repeat until filterFullScreenAds clears it.
				if (info.getState() == 0) {
					String fileName = FileUtils.getFileName(info.getImgUrl());
					if (ImageLoader.getInstance(this.context).isCached(
							info.getImgUrl())) {
						if (!isShownToday(fileName)) {
							markShownToday(fileName);
							if (listener != null) {
								listener.onAdShown("full", fileName);
							}
							// The ad and listener are handed over through the activity's static
							// fields, set before it is started.
							HtmlSprinkleAdActivity.adInfo = info;
							HtmlSprinkleAdActivity.listener = listener;
							this.context.startActivity(new Intent(this.context,
									HtmlSprinkleAdActivity.class));
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public AdInfo nextBannerAd(Context context) {
		if (bannerAds == null || bannerAds.size() < 0) {
			return null;
		}
		for (AdInfo info : bannerAds) {
			boolean isAppInstalled = PackageChecker.isAppInstalled(context,
					info.getPackName());
			if (isAppInstalled) {

			} else {
				if (info.getState() == 0) {
					if (ImageLoader.getInstance(context).isCached(
							info.getImgUrl())) {
						String fileName = FileUtils
								.getFileName(info.getImgUrl());
						if (!isShownToday(fileName)) {
							markShownToday(fileName);
							// Unlike full-screen ads, a chosen banner is set to state 1, so it is
							// skipped until the reset pass below.
							info.setState(1);
							if (listener != null) {
								listener.onAdShown("banner", fileName);
							}
							return info;
						}
					}
				}
			}
		}
		// Nothing left to show: reset the not-installed ads and try again if one has its image
		boolean hasAvailable=false;
		for (AdInfo info : bannerAds) {
			boolean isAppInstalled = PackageChecker.isAppInstalled(context,
					info.getPackName());
			if (isAppInstalled) {
				info.setState(1);
			} else {
				String fileName = FileUtils.getFileName(info.getImgUrl());
				clearShownToday(fileName);
				info.setState(0);
				hasAvailable |= ImageLoader.getInstance(context).isCached(info.getImgUrl());
			}
		}

		if (hasAvailable) {
			// After the reset, a cached banner whose app isn't installed has state 0 and no flag
			// for today, so this call returns it.
			return nextBannerAd(context);
		}
		if (listener != null) {
			listener.onNoAd();
		}
		return null;
	}

	public void init(Context context, AdListener listener) {
		this.context = context;
		this.listener = listener;
		// The fetch, including the image downloads in hasAvailableAds, runs on a new thread, so
		// listener callbacks such as onAdReady and onRequestFailed arrive on that thread.
		new Thread() {
			@Override
			public void run() {
				fetchAds(AdManager.this.context,
						isLandscape(AdManager.this.context),
						getPackageList(AdManager.this.context));
			}
		}.start();
	}

	/**
	 * Sent to the config request together with the recorded package list.
	 */
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Any failure, including NameNotFoundException for a package that isn't installed, gives
	 * false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Downloads every image that is not cached yet; true if at least one is available
	public boolean hasAvailableAds(ArrayList<AdInfo> ads) {
		boolean available = false;
		if (ads != null && ads.size() > 0) {
			for (AdInfo info : ads) {
				if (ImageLoader.getInstance(this.context).isCached( info.getImgUrl())) {
					available = true;
				}else{
					// Called only to fill the cache; availability is then checked again.
					ImageLoader.getInstance(this.context).loadBitmap(info.getImgUrl());
					if(ImageLoader.getInstance(this.context).isCached( info.getImgUrl())){
						available = true;
					}
				}
			}

		}
		return available;
	}

	public void fetchAds(Context context, boolean isLandScape,
			String packageList) {

		try {
			JSONObject json = AdConfigLoader.getInstance(context)
					.fetchAdConfig(isLandScape, packageList);
			if (json == null) {
				// The request failed: answered as a failure status
				json = new JSONObject().put("status", 0);
			}
			Logger.log(json.toString());
			// A response with no status key ends here without any callback.
			if (json.has("status")) {
				int status = json.getInt("status");
				// Any status other than 1, or status 1 without data, reports onRequestFailed; a
				// null response becomes status 0 and lands here too.
				if (status == 1 && json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					if (data.has("full_screen")) {
						JSONArray fulls = data.getJSONArray("full_screen");
						if (fulls != null && fulls.length() > 0) {
							// This try wraps the whole loop, so one bad full-screen entry drops
							// the rest, while banner parsing catches each entry and continues.
							try {
								fullScreenAds = new ArrayList<AdInfo>();
								for (int i = 0; i < fulls.length(); i++) {
									AdInfo inf = new AdInfo(fulls
											.getJSONObject(i));
									// Installed apps are left out and recorded, so a later request
									// carries them in packageList.
									if (isPackageInstalled(this.context,
											inf.getPackName())) {
										addPackage(this.context,inf.getPackName());
										continue;
									}
									fullScreenAds.add(inf);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// onAdReady fires only if at least one image is cached after
							// downloading; otherwise this type gets no callback.
							boolean fullAvailable=hasAvailableAds(fullScreenAds);
							if (listener != null&&fullAvailable) {
								listener.onAdReady("full");
							}
						}
					}
					if (data.has("banner_image")) {
						JSONArray banners = data
								.getJSONArray("banner_image");
						if (banners != null && banners.length() > 0) {
							bannerAds = new ArrayList<AdInfo>();
							for (int i = 0; i < banners.length(); i++) {
								try {
									AdInfo inf2 = new AdInfo(banners
											.getJSONObject(i));
									if (isPackageInstalled(this.context,
											inf2.getPackName())) {
										addPackage(this.context,inf2.getPackName());
										continue;
									}
									bannerAds.add(inf2);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							boolean bannerAvailable= hasAvailableAds(bannerAds);
							if (listener != null&&bannerAvailable)
								listener.onAdReady("banner");
						}
					}
				} else {
					if (listener != null) {
						listener.onRequestFailed();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
