/*
 * Wraps android.util.Log with a tag fixed per instance; String.valueOf turns a null message into
 * the text null before it reaches Log.
 */
package com.telrivik.zxx.util;

import android.util.Log;

/**
 * 带固定 TAG 的日志
 */
public class SLog {

	private String tag;

	public SLog(String tag) {
		this.tag = tag;
	}

	public void v(String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public void d(String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void i(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void w(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
