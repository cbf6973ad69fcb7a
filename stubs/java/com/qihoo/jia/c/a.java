// Stand-in for the camera SDK's client of its own cloud, which can't be had: no request gets an
// answer.
package com.qihoo.jia.c;

import java.util.TreeMap;

public class a {

	private static final a instance = new a();

	public static a a() {
		return instance;
	}

	public <T> T a(TreeMap<String, String> params, String url, Class<T> type) {
		return null;
	}
}
