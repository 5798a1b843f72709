/*
 * Assembles query strings that describe the app and device for ad requests, from the channel id
 * string, SIM operator code, Android ID, package name, OS release and model. Both builders return
 * an empty string when the channel id is missing or has no underscore, and remove all whitespace
 * from the finished string. buildRequestParams adds screen orientation and a caller-supplied
 * package list on top of the fields that buildBaseParams sends.
 */
package com.ixsator.sample.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.log.ChannelInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlBuilder {

	public static String buildRequestParams(Context context, boolean isLandscape, String loadedApps) {
		String params = "";

		try {
			String channelInfo = ChannelInfo.getChannelId(context);
			if (channelInfo == null || channelInfo.equals("")
					|| !channelInfo.contains("_")) {
				return "";
			}

			// The channel id holds two underscore-separated parts: "12_345" gives channel 12 and
			// game 345.
			String channelID = channelInfo.split("_")[0];
			String gameID = channelInfo.split("_")[1];

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mnc = telephonyManager.getSimOperator();

			if (mnc == null || mnc.equals("")) {
				mnc = "";
			}

			String androidID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

			params = "gameId=" + gameID + "&channel_id=" + channelID;
			params = params + "&adversion=" + AdManager.version;
			if (isLandscape) {
				// Orientation is encoded as 0 for landscape and 1 for portrait.
				params = params + "&screen=0";
			} else {
				params = params + "&screen=1";
			}

			params = params + "&package_list=" + loadedApps;
			params = params + "&packageName=" + context.getPackageName();
			params = params + "&android_version=" + Build.VERSION.RELEASE;
			params = params + "&mnc=" + mnc;
			params = params + "&android_id=" + androidID;
			params = params + "&device=" + Build.MODEL;
			
			// Removes every whitespace character, including ones inside values, so a model "Pixel
			// 7" is sent as "Pixel7".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(params);
            params = m.replaceAll("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return params;
	}

	public static String buildBaseParams(Context context) {
		String params = "";

		try {
			String channelInfo = ChannelInfo.getChannelId(context);
			if (channelInfo == null || channelInfo.equals("")
					|| !channelInfo.contains("_")) {
				return "";
			}

			String channelID = channelInfo.split("_")[0];
			String gameID = channelInfo.split("_")[1];

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mnc = telephonyManager.getSimOperator();

			if (mnc == null || mnc.equals("")) {
				mnc = "";
			}

			String androidID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);

			params = "gameId=" + gameID + "&channel_id=" + channelID;
			params = params + "&adversion=" + AdManager.version;
			params = params + "&packageName=" + context.getPackageName();
			params = params + "&android_version=" + Build.VERSION.RELEASE;
			params = params + "&device=" + Build.MODEL;
			params = params + "&mnc=" + mnc;
			params = params + "&android_id=" + androidID;
			
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(params);
            params = m.replaceAll("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return params;
	}
}
