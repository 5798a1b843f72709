/*
 * Static entry point for ad logging that stores the context and hands records and uploads to
 * ChannelInfo.
 */
package com.ixsator.sample.ltkj.ad.log;

import android.content.Context;

import com.ixsator.sample.ltkj.Logger;

public class AdInitializer {
	/**
	 * Set by init; record and flush need it if ChannelInfo has not been created yet.
	 */
	private static Context context = null;

	public static void init(Context context) {
		Logger.log("initLog");
		AdInitializer.context = context;
		ChannelInfo.getInstance(context).upload();
	}

	public static void flush() {
		ChannelInfo.getInstance(context).upload();
	}
	
	public static void record(final AdLogRecord record) {
		Logger.logInfo(record.toString());
		ChannelInfo.getInstance(context).save(record);
	}

}
