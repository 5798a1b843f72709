/*
 * Sends all SDK logging to android.util.Log under the one tag "AdSdk". The many method names are
 * aliases for four levels (info, debug, warn and error), and every exception variant ends in
 * error(Exception).
 */
package com.ixsator.sample.ltkj;

import android.content.Context;
import android.util.Log;

/**
 * SDK日志,统一使用一个tag
 */
public class Logger {
	private static final String TAG = "AdSdk";

	public static void init(Context context) {
		log("Logger init : " + context.getPackageName());
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(Exception e) {
		error(e);
	}

	public static void logException(Exception e) {
		error(e);
	}

	public static void exception(Exception e) {
		error(e);
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(Exception e) {
		// String.valueOf logs a null exception message as the text "null"; the throwable passed
		// alongside carries the stack trace.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
