/*
 * Logs debug messages at info or error level, and logs one warning for each third-party ad key
 * that ConfigStore lacks.
 */
package com.ixsator.sample.ltkj.ad.debug;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ad.util.ConfigStore;

/**
 * 调试信息输出
 */
public class DebugReporter {
	private static final String[] THIRD_PARTY_KEYS = {"admobId", "admobAd", "admobVideo", "admobBanner",
			"fbPlacementId", "fbVideoId", "facebookBanner", "unityId", "unityPlacementId", "vungleId"};

	public static void sendLog(String msg, boolean ok) {
		if (ok) {
			Logger.info(msg);
		} else {
			Logger.error(msg);
		}
	}

	/**
	 * 检查第三方广告参数是否配置
	 */
	public static void checkThirdPartyKeys() {
		for (String key : THIRD_PARTY_KEYS) {
			// A key counts as missing when its stored value is empty or absent, because the lookup
			// default is "".
			if ("".equals(ConfigStore.getConfigValue(key, ""))) {
				Logger.warn("[Config] " + key + " 没有配置");
			}
		}
	}
}
