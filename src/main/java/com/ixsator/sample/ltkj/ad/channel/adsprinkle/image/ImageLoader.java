/*
 * Loads an ad image by URL through a file cache. The file is named after the URL's last segment
 * and stored in a SprinkleAd directory, on external storage when it is mounted and in the app's
 * data directory otherwise. A cached file that fails to decode is deleted and downloaded again, a
 * missing one is downloaded, and either way the image is then decoded from disk. isCached only
 * checks that the file exists, not that it decodes.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class ImageLoader {

	private Context context = null;
	public static ImageLoader instance = null;

	public static ImageLoader getInstance(Context context) {
		if(instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	private ImageLoader(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// A URL without a dot skips all work and returns null, as does any exception in the
			// steps below.
			if(url.contains(".")) {					
				String cacheDir;
				if (FileUtils.isExternalStorageMounted())
					cacheDir = Environment.getExternalStorageDirectory().getPath()
							+ "/SprinkleAd";
				else
					cacheDir = "/data/data/" + context.getPackageName()
							+ "/SprinkleAd";
				FileUtils.ensureDirectory(cacheDir);					
				String fileName = FileUtils.getFileName(url);
				// Files are keyed only by the last URL segment, so URLs that share it share one
				// cached file.
				String filePath = cacheDir + "/" + fileName;
				File f = new File(filePath);
				if (f.exists()){//cache
					bitmap = BitmapFactory.decodeFile(filePath);
					if(bitmap == null) {
						f.delete();
						ImageDownloader downloader = new ImageDownloader(fileName, url, cacheDir);
						downloader.download();
						bitmap = BitmapFactory.decodeFile(filePath);
					}
				}
				else{
					ImageDownloader downloader = new ImageDownloader(fileName, url, cacheDir);
					downloader.download();
					bitmap = BitmapFactory.decodeFile(filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public boolean isCached(String url) {
		boolean result = false;
		try {
			String cacheDir;
			if (FileUtils.isExternalStorageMounted())
				cacheDir = Environment.getExternalStorageDirectory().getPath()
						+ "/SprinkleAd";
			else
				cacheDir = "/data/data/" + context.getPackageName()
				+ "/SprinkleAd";
			FileUtils.ensureDirectory(cacheDir);					
			String fileName = FileUtils.getFileName(url);
			String filePath = cacheDir + "/" + fileName;
			File f = new File(filePath);
			if (f.exists()){//cache
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
