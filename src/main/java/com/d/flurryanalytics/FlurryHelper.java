/*
 * Thin static wrapper for analytics. flurryInit starts the FlurryAgent with a key from the app's
 * manifest meta-data and stores the context. Each other method packs its arguments into a string
 * map under fixed keys and forwards one named event to the FlurryEvents singleton. flurryInit must
 * run first, because every method that passes a context uses the stored one, which stays null
 * until then.
 */
package com.d.flurryanalytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sdk.flurryanalytics.events.FlurryEvents;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

public class FlurryHelper {
	
	/**
	 * Set only by flurryInit and read by every event call that needs a context.
	 */
	private static Context mContext = null;
	
	public static void flurryInit(Context ctx) {
		try {
			mContext = ctx;
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws a NullPointerException, which this catch does not
			// handle.
			String flurryApiKey = ai.metaData.getString("flurryApiKey");
			Log.i("FlurryHelper", "flurryApiKey loaded");
			
			// Logging is on, and the listener only logs when a session starts.
			new FlurryAgent.Builder().withLogEnabled(true).withListener(new FlurryAgentListener() {
				@Override
				public void onSessionStarted() {
					Log.i("FlurryHelper", "onSessionStarted");
				}
			}).build(ctx, flurryApiKey);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Numbers are sent as decimal strings, so chargePoint 3 goes under charge_point as 3, next to
	 * the price text.
	 */
	public static void doCharge(int chargePoint, String chargeMoney) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("charge_point", String.valueOf(chargePoint));
		parameters.put("charge_price", chargeMoney);
		FlurryEvents.getInstance().logEventWithParams(mContext, "do_charge", parameters);
	}
	
	/**
	 * Uses the same two keys as doCharge, under the event name charge_success.
	 */
	public static void chargeSuccess(int chargePoint, String chargeMoney) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("charge_point", String.valueOf(chargePoint));
		parameters.put("charge_price", chargeMoney);
		FlurryEvents.getInstance().logEventWithParams(mContext, "charge_success", parameters);
	}
	
	/**
	 * Sends the level number under game_level; endGameLevels uses the same key.
	 */
	public static void startGameLevels(int gameLevel) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("game_level", String.valueOf(gameLevel));
		FlurryEvents.getInstance().logEventWithParams(mContext, "start_game_levels", parameters);
	}
	
	public static void endGameLevels(int gameLevel) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("game_level", String.valueOf(gameLevel));
		FlurryEvents.getInstance().logEventWithParams(mContext, "end_game_levels", parameters);
	}
	
	/**
	 * goodsAmount is sent as its decimal string; the name and position go through unchanged, null
	 * included.
	 */
	public static void consumeGoods(String goodsName, int goodsAmount, String position) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("goods_name", goodsName);
		parameters.put("amount", String.valueOf(goodsAmount));
		parameters.put("position", position);
		FlurryEvents.getInstance().logEventWithParams(mContext, "consume_goods", parameters);
	}
	
	/**
	 * Uses the same three keys as consumeGoods, under the event buy_goods.
	 */
	public static void buyGoods(String goodsName, int goodsAmount, String position) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("goods_name", goodsName);
		parameters.put("amount", String.valueOf(goodsAmount));
		parameters.put("position", position);
		FlurryEvents.getInstance().logEventWithParams(mContext, "buy_goods", parameters);
	}
	
	/**
	 * showAd, clickAd and errorAd share ad_type and ad_name; errorAd carries no position.
	 */
	public static void showAd(String position, String adType, String adName) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("position", position);
		parameters.put("ad_type", adType);
		parameters.put("ad_name", adName);
		FlurryEvents.getInstance().logEventWithParams(mContext, "show_ad", parameters);
	}
	
	public static void clickAd(String position, String adType, String adName) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("position", position);
		parameters.put("ad_type", adType);
		parameters.put("ad_name", adName);
		FlurryEvents.getInstance().logEventWithParams(mContext, "click_ad", parameters);
	}
	
	public static void errorAd(String adType, String adName) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("ad_type", adType);
		parameters.put("ad_name", adName);
		FlurryEvents.getInstance().logEventWithParams(mContext, "error_ad", parameters);
	}
	
	/**
	 * Logs without parameters and without the stored context.
	 */
	public static void gameStart() {
		FlurryEvents.getInstance().logEvent("game_start");
	}
	
	public static void homePage() {
		FlurryEvents.getInstance().logEvent("home_page");
	}
	
	/**
	 * Logs game_first_start only when FlurryEvents reports a first start for the stored context.
	 */
	public static void gameFirstStart() {
		
		if (FlurryEvents.getInstance().isFirstStart(mContext)) {
			
			FlurryEvents.getInstance().logEvent("game_first_start");
		}
	}
}
