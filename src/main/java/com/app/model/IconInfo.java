/*
 * Holds one icon entry parsed from a JSON object; the keys package, url and icon fill the matching
 * fields, and absent keys leave them null.
 */
package com.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class IconInfo {
	
	/**
	 * Stays -1 until IconManager.prepareDownloads sets it to 1 for entries without a package name
	 * and to 0 otherwise.
	 */
	public int status = -1;
	public String fileName;
	
	public String packageName; //包名
    public String url;
	public String iconUrl; //icon地址
	
	public String getFileName() {
		return fileName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	
	public int getStatus() {
		return status;
	}

	public IconInfo() {
		
	}
	
	public IconInfo(JSONObject json) {
		try {
			if(json.has("package")) packageName = json.getString("package");
			if(json.has("url"))   url = json.getString("url");
			if(json.has("icon"))   iconUrl = json.getString("icon");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
