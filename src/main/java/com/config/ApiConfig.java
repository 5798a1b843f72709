/*
 * Builds the ad server endpoint URLs by appending a fixed path to one shared host, and hands them
 * out through a single lazily created instance.
 */
package com.config;

/**
 * 服务器接口地址
 */
public class ApiConfig {
	private static final String HOST = "http://api.adsdk.example";
	private static ApiConfig instance = null;

	public static ApiConfig getInstance() {
		// The instance is created on the first call, and later calls return the same object.
		if (instance == null) {
			instance = new ApiConfig();
		}
		return instance;
	}

	/**
	 * 广告log上传
	 */
	public String getLogUploadUrl() {
		return HOST + "/log/upload";
	}

	/**
	 * 运营广告配置
	 */
	public String getOperationConfigUrl() {
		return HOST + "/operation/config";
	}

	/**
	 * 运营广告统计
	 */
	public String getOperationReportUrl() {
		return HOST + "/operation/report";
	}

	/**
	 * sprinkle广告列表
	 */
	public String getSprinkleUrl() {
		return HOST + "/sprinkle/list";
	}

	/**
	 * 远程广告配置
	 */
	public String getConfigUrl() {
		return HOST + "/ad/config";
	}
}
