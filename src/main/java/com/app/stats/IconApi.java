/*
 * Talks to the icon service. fetchIconList sends this app's channel id, app id and package name
 * and returns the raw reply. reportIconStat posts a view, ok and package triple on a background
 * thread and only logs the answer.
 */
package com.app.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.app.storage.HttpClient;

import java.util.HashMap;

public class IconApi {

	public static String fetchIconList(final Context context) {
		try {
			String cgId = readCgId(context);
			cgId = cgId.trim();
			// cgId holds the channel and app id joined by an underscore, so 12_34 gives channel 12
			// and app 34; a value without an underscore throws here, and the method returns an
			// empty string.
			String t[] = cgId.split("_");
			String appId = t[1];
			String channelId = t[0];

			HashMap<String, String> parameter = new HashMap<String, String>();
			parameter.put("appId", appId);
			parameter.put("channelId", channelId);
			parameter.put("packageName", context.getPackageName());

			HttpClient httpUtil = new HttpClient();
			String remoteUrl = "http://ad.iconhub.example" + "/log/geticon";

			String response = httpUtil.request(remoteUrl, parameter);
			Log.i("Logger", response);

			return response;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty reply makes IconManager.parseIcons fail to parse, so it keeps its previous
		// list.
		return "";
	}

	public static void reportIconStat(final String view, final String ok,
			final String packageName) {
		final HashMap<String, String> parameter = new HashMap<String, String>();

		parameter.put("view", view);
		parameter.put("ok", ok);
		parameter.put("packageName", packageName);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpClient httpUtil = new HttpClient();
					String remoteUrl = "http://ad.iconhub.example" + "/Log/statIcon";

					String response = httpUtil.request(remoteUrl, parameter);
					Log.i("Logger", response);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String readCgId(Context ctx) {
		String cgId = "";
		try {
			ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the app has no meta-data, the NullPointerException escapes this method and is
			// caught in fetchIconList.
			cgId = ai.metaData.getString("cgId");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return cgId;
	}
}
