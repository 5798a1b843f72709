/*
 * Fetches one URL over HTTP GET into a file, then hands the file to FileUtils.renameDownloaded,
 * which drops the name's last extension. The file is created before the response code is checked.
 * Only a 200 response has its body copied, in 1024-byte chunks. Only a body that reaches the
 * advertised length, or that ends when no length was sent, gets renamed. Errors are printed or
 * logged and never thrown.
 */
package com.app.download;

import android.content.Context;
import android.util.Log;

import com.app.storage.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask {
	
	private String url; 
	private String savePath;
	private String fileName;
	private Context context;
 
	/**
	 * Percent of the expected length written so far; stays 0 when the server sends no length.
	 */
	private int progress=0;
 
	public DownloadTask(Context context, String url, String savePath, String fileName) {
		this.context = context;
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
	}

	public void download() {
		try {
				
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			conn.connect();
			
			// i counts bytes written; length is -1 when the response carries no Content-Length.
			int length, i= 0;
			length = conn.getContentLength();
			
			File file = new File(savePath + "/" + fileName);
			if(!file.exists())
				file.createNewFile();
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				
				BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

				byte[] buffer = new byte[1024];
				int c = 0;
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				do {
					c = is.read(buffer);
					if (c <= 0) {
						// without a content length the file ends with the stream
						if (length < 0) {
							break;
						}
						// the stream ended before the expected length
						is.close();
						bos.close();
						return;
					}
					
					bos.write(buffer, 0, c);
					
					i += c;
					
					// For example, 2048 expected bytes with 1024 written gives 50.
					progress = length > 0 ? i * 100 / length : 0;
				} while (i != length);
				
				FileUtils.renameDownloaded(context, fileName);
				
				is.close();
				bos.close();
				
			} else {
				Log.e("DownloadTask", "ResponseCode:" + conn.getResponseCode() + ", msg:" + conn.getResponseMessage());
			}
				
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
