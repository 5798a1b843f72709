/*
 * Supplies the ad configuration JSON, going to the network at most once per local calendar day
 * while a cached copy exists. The date of the last successful fetch and the response text are kept
 * in SharedPreferences. A matching yyyy-MM-dd date with non-empty data returns the cached copy
 * directly. Otherwise the URL is built from ApiConfig plus UrlBuilder parameters, and only a
 * non-null result is stored and returned; any failure returns null.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.config.ApiConfig;
import com.ixsator.sample.ad.util.AdHttpClient;
import com.ixsator.sample.ad.util.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AdConfigLoader {

	public static  AdConfigLoader instance = null;
	private Context context = null;
	
	public static AdConfigLoader getInstance(Context context) {
		if(instance == null) {
			instance = new AdConfigLoader(context);
		}
		return instance;
	}

	public AdConfigLoader(Context context) {
		this.context = context;
	}

	public JSONObject fetchAdConfig(boolean isLandscape, String packageList) {
		try {
			Date currentDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String currentDateStr = dateFormat.format(currentDate);
			SharedPreferences sp = context.getSharedPreferences("sprinkle_time_data_file",
					Context.MODE_PRIVATE);
			String cacheDateStr = sp.getString("sprinkle_time_key", "");
			// Reuse the cached config when it was fetched today
			if (cacheDateStr.equals(currentDateStr)) {
				String cacheData = sp.getString("sprinkle_data_key", "");
				if (!"".equals(cacheData)) {
					return new JSONObject(cacheData);
				}

			}
			String requestUrl = ApiConfig.getInstance().getSprinkleUrl();
			String reqParams = UrlBuilder.buildRequestParams(context, isLandscape, packageList);
			// A base URL without '?' gets one before the parameters; a base that already contains
			// '?' has the parameters appended with no separator added.
			if (!requestUrl.contains("?")) {
				requestUrl += "?";
			}
			requestUrl += reqParams;
			JSONObject result = AdHttpClient.fetchJson(requestUrl);
			if (result != null) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sprinkle_time_key", currentDateStr);
				editor.putString("sprinkle_data_key", result.toString());
				editor.commit();
				return result;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
