/*
 * Works on the image folder under external storage and matches files by the part of the name
 * before the last dot. getFileState reports whether an image or its temp file is present, and
 * deleteTempFile removes a temp file. renameDownloaded strips the last extension from a finished
 * download, and isPackageInstalled asks the package manager. IconManager and DownloadTask combine
 * these to skip, resume or fetch icons.
 */
package com.app.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Toast;

import com.app.model.IconInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	
	private static ArrayList<IconInfo> icons = null;
	private static Context appContext;
	
	private static List<IconInfo> pending = new ArrayList<IconInfo>();
	
	/**
	 * Returns 0 for no match, 1 for a .temp file and 2 for a .jpg, stopping at the first match in
	 * listing order. For a.jpg the head is a, so a.jpg or a.temp match but a.jpg.temp does not. It
	 * also creates the folder, which deleteTempFile and renameDownloaded rely on.
	 */
	public static int getFileState(String fileName) {
		
		int result = 0;
		
		//sd卡下载地址
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myImage/";
		File file = new File(path);
		
		if(!file.exists())
			file.mkdirs();
		
		File [] array=new File(path).listFiles();
		String head = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
		for(int i = 0; i<array.length;i++){
			
			File temp=array[i];
			if (!temp.getName().contains(".")) {
				continue;
			}
			
			String tempNameHead = temp.getName().substring(0, temp.getName().lastIndexOf("."));
			String tempNameTail = temp.getName().substring(temp.getName().lastIndexOf("."));
			if(tempNameHead.equals(head)){
				if(tempNameTail.equals(".temp")){
					result = 1;
					break;
				}else if(tempNameTail.equals(".jpg")){
					result = 2;
					break;
				}
			}
		}
		
		return result;
	}
	
	public static void deleteTempFile(String tempFileName) {
		
		//sd卡下载地址
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myImage/";
		
		File [] array=new File(path).listFiles();
		
		if (tempFileName.contains(".")) {
			// a.jpg.temp becomes a.jpg here, so only a file named a.jpg.temp is deleted.
			tempFileName = tempFileName.substring(0, tempFileName.lastIndexOf("."));
		}
		
		for(int i = 0; i<array.length;i++){
			
			File temp=array[i];
			if (!temp.getName().contains(".")) {
				continue;
			}
			
			String tempNameHead = temp.getName().substring(0, temp.getName().lastIndexOf("."));
			String tempNameTail = temp.getName().substring(temp.getName().lastIndexOf("."));
			
			if(tempNameHead.equals(tempFileName)){
				if(tempNameTail.equals(".temp")){
					temp.delete();
					break;
				}
			}
		}
	}
	
	public static String renameDownloaded(Context context, String originFileName) {
		
		String resultPath = null;
		
		//sd卡下载地址
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myImage/";
		File file = new File(path);
		
		if(!file.exists())
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT);
		
		File [] array= file.listFiles();
		
		for(int i = 0;i < array.length;i++){
			
			File temp=array[i];
			
			if(temp.getName().equals(originFileName)){
				// a.jpg.temp is renamed to a.jpg in the same folder; null is returned if no file
				// has exactly the given name.
				String nameHead = temp.getName().substring(0, temp.getName().lastIndexOf("."));
				resultPath = path + nameHead;
				temp.renameTo(new File(resultPath));
				break;
			}
		}
		
		return resultPath;
	}
	
	public static boolean isPackageInstalled(Context context, String packageName) {
		
		PackageInfo info = null;
		appContext = context;
		
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    // Any lookup failure counts as not installed.
	    return info != null;
	}
}
