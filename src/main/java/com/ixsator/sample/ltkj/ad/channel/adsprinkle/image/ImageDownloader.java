/*
 * Copies the bytes at a URL into the file dir/fileName, on the calling thread. On any failure it
 * logs the error and deletes the file so a partial copy is not kept in place of the image.
 */
package com.ixsator.sample.ltkj.ad.channel.adsprinkle.image;

import com.ixsator.sample.ltkj.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载图片并保存为 dir/fileName
 */
public class ImageDownloader {
	private String fileName;
	private String url;
	private String dir;

	public ImageDownloader(String fileName, String url, String dir) {
		this.fileName = fileName;
		this.url = url;
		this.dir = dir;
	}

	public void download() {
		File file = new File(dir, fileName);
		try (InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Logger.error(e);
			file.delete();
		}
	}
}
