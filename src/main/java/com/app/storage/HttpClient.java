/*
 * Form-encodes a string map as key=value pairs joined by "&", posts it through AdHttpClient and
 * returns the response text.
 */
package com.app.storage;

import com.ixsator.sample.ad.util.AdHttpClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {

	/**
	 * 以表单方式POST参数,返回响应内容
	 */
	public String request(String url, HashMap<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs come out in HashMap iteration order, not insertion order; an empty map posts an
		// empty body.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append("&");
			}
			// Keys and values are URL-encoded as UTF-8, so {"a b":"1"} becomes "a+b=1".
			body.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "utf-8"));
		}
		return AdHttpClient.post(url, body.toString());
	}
}
