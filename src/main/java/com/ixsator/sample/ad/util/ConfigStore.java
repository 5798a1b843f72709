/*
 * Resolves string settings in three steps: an override map, then numbered groups of key/value
 * pairs loaded from the app asset cha.chg, then the caller's default. getConfigValue calls
 * loadConfig each time, but the asset is read only while no group is held, so normally the first
 * lookup loads it and later ones use memory. Separately, the int and string helpers read and write
 * a lazily created private SharedPreferences file.
 */
package com.ixsator.sample.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class ConfigStore {
	public static boolean loaded = false;

	private static SharedPreferences prefs = null;
	public static int activeGroup = -1;
	private static HashMap<Integer, HashMap<String,String>> groupMaps = new HashMap<Integer, HashMap<String,String>>();
	public static HashMap<String,String> overrides = new HashMap<String, String>();
	
	public static String getConfigValue( String key  , String defaultValue ){ 
		String result  = defaultValue ;
		try{
			loadConfig(false);
			
			if(overrides != null && overrides.containsKey(key)) {
				result = overrides.get(key);
			} else {
				int group = 1;
				if( activeGroup>0 && groupMaps.containsKey(activeGroup)){
					group = activeGroup ;
				}
				// Example: activeGroup 3 with no group 3 stored leaves group at 1; with no groups
				// loaded at all, current is null and value stays empty.
				if( !groupMaps.containsKey(group)){
					group = 1 ;
				}
	
				HashMap<String,String> current = groupMaps.get(group);
				String value = "";
				if( current!=null && current.containsKey(key)){
					value = current.get(key) ;
				}
				Logger.log(key +" 从 " + group + " 获取到值为：" + value);
	
				// An empty string counts as missing, so every group is scanned in HashMap
				// iteration order and the first one holding the key wins; lastgroup only records
				// where the scan stopped, for the log.
				if("".equals(value)){
					int lastgroup = -1 ; 
					for( int g : groupMaps.keySet()){
						lastgroup = g ;
						HashMap<String,String> map = groupMaps.get(g);
						if( map!=null && map.containsKey(key)){
							value = map.get(key) ;
							break ;
						}
					}
					Logger.log(key +" 从 " + lastgroup + " 从新获取到值为：" + value);
				}
				
				if( "".equals( value ))
					value = defaultValue ;  
				
				Logger.log( key + " 最终为 " + value );
				
				result = value ;
			}
		}catch(Exception e){
			Logger.logException(e);
		}
		return result ;
	}
	
	public static void loadConfig(boolean force) {
		// A forced reload empties the groups first so the size check below re-reads the asset.
		if(force && groupMaps != null) {
			groupMaps.clear();
		}
		
		if(groupMaps == null || groupMaps.size() <= 0) {
			try {
				Properties properties = new Properties();
				try (InputStream is = AdManager.getContext().getAssets().open("cha.chg")) {
					properties.load(is);
				}
	
				Enumeration<?> enumeration = properties.propertyNames();
				// An asset with no properties stores nothing, so the next lookup tries the load
				// again.
				if (enumeration != null && enumeration.hasMoreElements()) {
					HashMap<String,String> map = new HashMap<String, String>();
					while (enumeration.hasMoreElements()) {
						try {
							String key = enumeration.nextElement().toString();
							String value =  properties.getProperty(key, "");
							// Keys and values are trimmed, and a failing entry is logged and
							// skipped without dropping the rest.
							map.put(key.trim(), value.trim());
							Logger.log("cha.chg:" + key + " = " + value);
						}catch(Exception e){
							Logger.logException(e);
						}
					}
					groupMaps.put(1, map);
				}
			}catch(Exception e){
				Logger.logException(e);
			}
		}
	}
	
	private static SharedPreferences getPrefs() {
		if(prefs == null) {
			// Created once and then reused by every put and get helper.
			prefs = AdManager.getContext().getSharedPreferences( "ad_info_file", Context.MODE_PRIVATE);
		}
		
		return prefs;
	}
	
	public static void putInt(String key, int value) {
		prefs = getPrefs();
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static int getInt(String key, int defaultValue) {
		prefs = getPrefs();
		if (prefs != null) {
			return prefs.getInt(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static void putString(String key, String value) {
		prefs = getPrefs();
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static String getString(String key, String defaultValue) {
		prefs = getPrefs();
		if (prefs != null) {
			return prefs.getString(key, defaultValue);
		}
		return defaultValue;
	}
}
