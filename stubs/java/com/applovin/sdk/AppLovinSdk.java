// Stand-in for AppLovin's AppLovinSdk: initialization is accepted and one shared SDK instance is handed out.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static final AppLovinSdk INSTANCE = new AppLovinSdk();

	private AppLovinSdk() {
	}

	/**
	 * Does nothing in this stub, unlike AppLovin, which starts its SDK.
	 */
	public static void initializeSdk(Context context) {
	}

	public static AppLovinSdk getInstance(Context context) {
		return INSTANCE;
	}
}
