/*
 * Static helpers the image cache uses to decide where files live and what they are called, plus a
 * reader that turns an asset into UTF-8 text.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static int mountFlag = -1;

	public static final boolean isExternalStorageMounted() {
		if ("mounted".equals(Environment.getExternalStorageState()))
			return true;
		return false;
	}

	public static void ensureDirectory(String path) {
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
	}
	
	public static String getFileName(String url) {
	    // Example: "a/b/c.png" gives "c.png", a string with no '/' is returned whole, and one
	    // ending in '/' or in only spaces after it gives null.
	    String filename =  url.substring(url.lastIndexOf("/") + 1);
	    return filename.trim().equals("") ? null : filename;
	  }
	
	public static String readAssetText(Context context, String path) {
		String source;
		try {	    	
	    	InputStream is = context.getAssets().open(path);
	    	int size = is.available();
	    	byte[] buffer = new byte[size];
	    	is.read(buffer);
	    	is.close();
	    	source = new String(buffer, "utf-8");		
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable asset yields an empty string, not null.
			return "";
		}
	    return source;
	}
}
