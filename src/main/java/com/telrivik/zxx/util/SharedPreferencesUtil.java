/*
 * Reads and writes string and int values in one private SharedPreferences file named by
 * INFO.SHARED_PREFERENCES_NAME, fetching it again from the given Context on each call.
 */
package com.telrivik.zxx.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	
	/**
	 * Every method overwrites this field before using it, so it only ever holds the most recent
	 * lookup.
	 */
	static SharedPreferences sharedPreferences = null;
	
	public static String getString(Context ct,String str_key){
		String s = "";
		sharedPreferences = ct.getSharedPreferences(
			       INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key yields the default, which cannot be told apart from that value having been
		// stored.
		s = sharedPreferences.getString(str_key, "");
		return s;
	}
	
	public static void setString(Context ct,String str_key,String value){
		sharedPreferences = ct.getSharedPreferences(
			       INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously, and its success flag is discarded.
		sharedPreferences.edit().putString(str_key,value).commit();
	}
	
	public static int getInt(Context ct,String str_key){
		int s = 0;
		sharedPreferences = ct.getSharedPreferences(
			       INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		s = sharedPreferences.getInt(str_key, 0);
		return s;
	}
	
	public static void setInt(Context ct,String str_key,int value){
		sharedPreferences = ct.getSharedPreferences(
			       INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(str_key,value).commit();
	}
	
}
