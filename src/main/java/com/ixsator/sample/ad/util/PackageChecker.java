/*
 * Reports whether a package is installed, answering false for any lookup error.
 */
package com.ixsator.sample.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {
	public static boolean isAppInstalled(Context context, String name) {
		try {
			if (name.contains("&")) {
				// Cuts at the first '&', so "com.a.b&ref=1" is looked up as "com.a.b".
				name = name.substring(0, name.indexOf("&"));
			}
			
			PackageInfo info = context.getPackageManager().getPackageInfo(name, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return true;
			}
		} catch (Exception ex) {

		}

		return false;
	}
}
