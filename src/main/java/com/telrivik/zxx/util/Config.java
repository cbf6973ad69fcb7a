/*
 * Reads the installed versionCode from the PackageManager for the app's own package; -1 marks a
 * failed lookup.
 */
package com.telrivik.zxx.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class Config {

	/**
	 * 当前安装的版本号 (versionCode)，取不到时为 -1
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
