/*
 * Builds dates for the current week with Monday first, using the default Calendar, time zone and
 * clock.
 */
package com.telrivik.zxx.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

	private static final String[] WEEK_NAMES = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * 录音等文件的名字：yyyyMMddHHmmss
	 */
	public static String getFileTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 今天是本周的第几天：0 = 星期一 … 6 = 星期日
	 */
	public static int getCurrentDayOfWeek() {
		// Calendar numbers the days from Sunday as 1 to Saturday as 7. Adding 5 and taking the
		// result mod 7 maps Monday (2) to 0 and Sunday (1) to 6.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/**
	 * 本周星期一到星期日，每项如 "2015-09-07 星期一"
	 */
	public static List<String> getWeekOfThisWeek() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		// Steps back to this week's Monday; Calendar carries the change across month and year
		// ends.
		cal.add(Calendar.DAY_OF_MONTH, -getCurrentDayOfWeek());
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			days.add(format.format(cal.getTime()) + " " + WEEK_NAMES[i]);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
