/*
 * Null-tolerant readers for org.json objects: each returns the caller's default when the object is
 * null, the key is absent, or conversion throws, printing the stack trace in the last case.
 */
package com.ixsator.sample.ad.util;

import org.json.JSONObject;

public class JsonUtil {
	public static String getString(  JSONObject js , String key , String defVal){
		if(js!=null && js.has(key)){
			try{
				Object o = js.get(key);
				if(o!=null)
					defVal = o.toString() ;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return defVal ;
	}
	
	public static int getInt(  JSONObject js , String key , int defVal){
		if(js!=null && js.has(key)){
			try{
				defVal = js.getInt(key) ;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return defVal ;
	}
	
	public static int getIntFromString(  JSONObject js , String key , int defVal){
		if(js!=null && js.has(key)){
			try{
				Object o = js.get(key ) ;
				if( o!=null )
					defVal = Integer.parseInt( o.toString() ) ;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return defVal ;
	}
	
	public static float getFloat(  JSONObject js , String key , float defVal){
		if(js!=null && js.has(key)){
			try{
				Object o = js.get(key );
				if( o!=null)
					defVal = Float.parseFloat( o.toString() ) ;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return defVal ;
	}
}
