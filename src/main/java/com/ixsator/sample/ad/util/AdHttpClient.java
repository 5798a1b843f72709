/*
 * Sends HTTP requests to the ad server and returns the response body as UTF-8 text. post writes a
 * form-encoded body and lets failures propagate as IOException. fetchJson sends a default GET,
 * parses the body as a JSON object, and logs any failure and returns null. Both go through read,
 * which rejects non-200 replies and disconnects in every case.
 */
package com.ixsator.sample.ad.util;

import com.ixsator.sample.ltkj.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 广告服务器http请求
 */
public class AdHttpClient {
	/**
	 * Connect and read timeouts in milliseconds, ten seconds each.
	 */
	private static final int TIMEOUT = 10000;

	public static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		try (OutputStream os = conn.getOutputStream()) {
			os.write(body.getBytes("utf-8"));
		}
		return read(conn);
	}

	public static JSONObject fetchJson(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A body that is not a JSON object also throws, so it ends in null like a network
			// error.
			return new JSONObject(read(conn));
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, even another 2xx code, becomes an IOException naming the
			// code and URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("ResponseCode:" + conn.getResponseCode() + " " + conn.getURL());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
