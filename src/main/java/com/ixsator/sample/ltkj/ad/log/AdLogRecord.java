/*
 * Holds one ad event's fields and turns them into the JSON object that ChannelInfo stores and
 * uploads.
 */
package com.ixsator.sample.ltkj.ad.log;

import org.json.JSONObject;

/**
 * 广告log记录
 */

public class AdLogRecord {
	private int sendType;
	private String adCompany;
	private String adType;
	private String adPosition;
	/**
	 * Empty unless setImage is called.
	 */
	private String image = "";

	public void setImage(String image){
		this.image = image;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public void setAdCompany(String adCompany) {
		this.adCompany = adCompany;
	}

	public void setAdType(String adType){
		this.adType = adType;
	}

	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}

	/**
	 * Returns null if building the object throws.
	 */
	public JSONObject toJson() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("send_type", sendType);
			obj.put("ad_company", adCompany);
			obj.put("ad_type",adType);
			obj.put("ad_position", adPosition);
			obj.put("image", image);
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}
}
