/*
 * Holds one shared date-and-minute formatter in the China locale for refresh-time labels.
 */
package com.telrivik.zxx.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RegexUtil {

	/**
	 * 日期加时分，列表的“刷新时间”用
	 */
	public static DateFormat daymins = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
}
