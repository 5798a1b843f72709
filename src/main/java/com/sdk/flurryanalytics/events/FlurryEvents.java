/*
 * A lazily created singleton that forwards events to FlurryAgent. It also records in private
 * shared preferences whether the app has started before.
 */
package com.sdk.flurryanalytics.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryEvents {
	private static FlurryEvents instance = null;

	public static FlurryEvents getInstance() {
		if (instance == null) {
			instance = new FlurryEvents();
		}
		return instance;
	}

	public void logEventWithParams(Context context, String eventName, Map<String, String> parameters) {
		// The context argument is unused, and the map goes to Flurry as given.
		FlurryAgent.logEvent(eventName, parameters);
	}

	public void logEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	/**
	 * 安装后第一次启动返回true,之后都返回false
	 */
	public boolean isFirstStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("flurry_events_file", Context.MODE_PRIVATE);
		if (prefs.getBoolean("first_start_key", true)) {
			// commit writes synchronously, so the flag is stored before true is returned and later
			// calls read false.
			prefs.edit().putBoolean("first_start_key", false).commit();
			return true;
		}
		return false;
	}
}
