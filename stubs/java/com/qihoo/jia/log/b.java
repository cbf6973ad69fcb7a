// Stand-in for the camera SDK's error logger.
package com.qihoo.jia.log;

import android.util.Log;

public class b {

	private static final b instance = new b();

	public static b a() {
		return instance;
	}

	public void a(Throwable e) {
		Log.e("Qihoo360Camera", "error", e);
	}
}
