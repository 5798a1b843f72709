/*
 * Holds one ad entry read from JSON (image URL, package name and a numeric layout type), plus a
 * state flag that stays 0 until its user sets it.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.data;

import org.json.JSONObject;

public class AdInfo {

	private String imgUrl = null;
	private String packName = null;
	private int type = 0;
	private int state = 0;

	public AdInfo(JSONObject adInfo) {
		// Parsing stops at the first exception, so a key that fails to convert leaves itself and
		// every later field at its default.
		try {
			if(adInfo.has("img_url")) {
				imgUrl = adInfo.getString("img_url");
			}
			if(adInfo.has("pack_name")) {
				packName = adInfo.getString("pack_name");
			}
			if(adInfo.has("type")) {
				type = adInfo.getInt("type");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPackName() {
		return packName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}
}
