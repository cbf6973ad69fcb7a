package com.telrivik.zxx.util;

import java.util.List;

public class StringUtil {

	/**
	 * null、"" 或只有空白时为 true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * OSS 对象键的最后一段：目录键保留末尾的 "/"，如 "a/b/" 得 "b/"，"a/b.doc" 得 "b.doc"
	 */
	public static String getObjectKeyName(String key) {
		int end = key.endsWith("/") ? key.length() - 1 : key.length();
		// Searching from end-1 skips a trailing slash. A key with no slash, such as "b.doc", gives
		// -1 and is returned whole.
		return key.substring(key.lastIndexOf("/", end - 1) + 1);
	}

	/**
	 * 把列表各项用 "、" 连成一行
	 */
	public static String getJoin4List(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// The separator goes only between items, so an empty list gives "".
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
