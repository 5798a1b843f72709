/*
 * Keeps one shared list of promoted icons and makes sure each icon's image sits in the local image
 * folder. loadIcons starts a worker thread that fetches the JSON list through IconApi and parses
 * it. Parsing downloads missing images on that same thread, so the handler only gets message 1
 * after every download has run, and only if the list is non-empty. prepareDownloads then fills in
 * each icon's file name and status, and it needs a list to exist first.
 */
package com.app.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.app.model.IconInfo;
import com.app.stats.IconApi;
import com.app.storage.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconManager {
	
	private static IconManager instance = null;
	
	private ArrayList<IconInfo> icons = null;
	
	private Context context;
	
	private List<String> readyNames = new ArrayList<String>();
	
	/**
	 * Must name the same folder FileUtils scans, or file states and renames will not see these
	 * downloads.
	 */
	private String iconDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myImage";
	
	public static IconManager getInstance() {
		if (instance == null) {
			instance = new IconManager();
		}
		
		return instance;
	}
	
	public ArrayList<IconInfo> getIcons() {
		return icons;
	}
	
	public void loadIcons(final Context context, final Handler handler) {
		
		this.context = context;
		
		new Thread() {
			public void run() {
				
				String json = IconApi.fetchIconList(context);
				
				icons = parseIcons(context, json);
				if (icons != null && icons.size() > 0) {
					
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	/**
	 * Returns null when status is 0. When status or data is missing, or parsing throws, it returns
	 * whatever list the field already held. Icons whose package is already installed are left out.
	 */
	public ArrayList<IconInfo> parseIcons(Context context, String json) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(json);
			
			if (jsonObject.has("status")) {
				Integer result = (Integer) jsonObject.get("status");
				if (result == 0) {
					
					return null;
				}
			
				if (jsonObject.has("data")) {
					
					JSONArray items = jsonObject.getJSONArray("data");
					
					if (items != null && items.length() > 0) {
						
						icons = new ArrayList<IconInfo>(items.length());
						
						for (int i = 0; i < items.length(); i++) {
							JSONObject info = items.getJSONObject(i);
							IconInfo icon = new IconInfo(info);
							
							String packageName = icon.getPackageName();
							if (!"".equals(packageName) && FileUtils.isPackageInstalled(context, packageName)) {
								
								continue;
							}
							
							icons.add(icon);
							
							try {
								// The file name is the URL's last path segment, so .../img/a.jpg
								// gives a.jpg. It downloads as a.jpg.temp and is renamed back to
								// a.jpg.
								String fileName = icon.getIconUrl().substring(icon.getIconUrl().lastIndexOf("/") + 1);
								
								int fileState = FileUtils.getFileState(fileName);
								String tempFileName = fileName + ".temp";
								
								// State 0 means nothing on disk, 2 a finished .jpg and 1 a
								// leftover temp file; only names whose .jpg is found afterwards
								// join readyNames.
								if (fileState == 0) {
									DownloadTask task = new DownloadTask(context, icon.getIconUrl(), iconDir, tempFileName);
									task.download();
									int state = FileUtils.getFileState(fileName);
									if (state == 2) {
										readyNames.add(fileName);
									}
								} else if (fileState == 2) {
									readyNames.add(fileName);
								} else if (fileState == 1) {
									FileUtils.deleteTempFile(tempFileName);
									DownloadTask task = new DownloadTask(context, icon.getIconUrl(), iconDir, tempFileName);
									task.download();
									int state = FileUtils.getFileState(fileName);
									if (state == 2) {
										readyNames.add(fileName);
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
		} catch(Exception e) {
			
			Log.d("IconManager", e.toString());
		}
		
		return icons;
	}
	
	public void prepareDownloads() {
		
		for (IconInfo icon : icons) {
			
			icon.fileName = icon.getIconUrl().substring(icon.getIconUrl().lastIndexOf("/") + 1);
			if ("".equals(icon.getPackageName())) {
				icon.status = 1;
				continue;
			}
			icon.status = 0;
		}
	}
}
