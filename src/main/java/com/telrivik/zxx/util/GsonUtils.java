/*
 * Parses JSON with one shared Gson; the TypeToken keeps generic types such as List<T> that a Class
 * cannot carry.
 */
package com.telrivik.zxx.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {

	private static final Gson gson = new Gson();

	/**
	 * 空串得 null，与 Gson 一样
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		return gson.fromJson(json, token.getType());
	}
}
