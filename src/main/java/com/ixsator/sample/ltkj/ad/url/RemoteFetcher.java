/*
 * Posts the base request parameters built from the context to the configured config URL and
 * returns the response body.
 */
package com.ixsator.sample.ltkj.ad.url;

import android.content.Context;

import com.config.ApiConfig;
import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ad.util.AdHttpClient;
import com.ixsator.sample.ad.util.UrlBuilder;

/**
 * 请求远程广告配置
 */
public class RemoteFetcher {
	private Context context;

	public RemoteFetcher(Context context) {
		this.context = context;
	}

	public String fetch() {
		try {
			return AdHttpClient.post(ApiConfig.getInstance().getConfigUrl(), UrlBuilder.buildBaseParams(context));
		} catch (Exception e) {
			Logger.error(e);
		}
		return "";
	}
}
