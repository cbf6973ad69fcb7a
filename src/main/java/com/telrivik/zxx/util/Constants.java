/*
 * Holds shared string keys and intent action names, a mutable first-start flag, and the
 * external-storage folder for audio recordings; most of the strings are not final.
 */
package com.telrivik.zxx.util;

import android.os.Environment;

public class Constants {
	
	public static final String TYPE_HOME_ADDRESS = "home_address";
	public static boolean isFirstStart = false;
	
	public static String TYPE_MAIL_ADDRESS = "mail_address";
	public static String TYPE_DOMICILE_ADDRESS= "domicile_address";
	public static String ACTION_TK_WE = "action.tk_we";
	public static String ACTION_TK_WE_MY = "action.tk_we.my";
	public static String ACTION_TK_WE_SHOW = "action.tk_we.show";

	/**
	 * This is resolved once, when the class loads; the trailing slash lets callers append a file
	 * name directly.
	 */
	public static final String FILE_RECORD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/"
	        + "ZxxAudioRecorder" + "/";

}
