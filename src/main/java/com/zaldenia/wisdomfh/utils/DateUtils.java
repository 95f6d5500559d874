/*
 * Converts between Date and text in the yyyy-MM-dd family of patterns, and renders how long ago a
 * date was as a short Chinese phrase. stringToDate picks its pattern from the separators found in
 * the input, while the two formatters write fixed patterns. calculatePastTime steps from years
 * down to minutes and returns at the first unit that is above zero. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.zaldenia.wisdomfh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	/*
	 * 将字符串转为时间
	 */
	public static Date stringToDate(String dateStr) {
		// A slash selects yyyy/MM/dd and anything else is read with dashes; any colon adds a time
		// part. For example, "2015/03/08 10:20:30" is parsed with "yyyy/MM/dd HH:mm:ss", and
		// "2015-03-08" with the bare date pattern.
		StringBuilder pattern = new StringBuilder();
		if (dateStr.contains("/"))
			pattern.append("yyyy/MM/dd");
		else
			pattern.append("yyyy-MM-dd");
		if (dateStr.contains(":"))
			pattern.append(" HH:mm:ss");

		SimpleDateFormat sdf = new SimpleDateFormat(pattern.toString(), Locale.CHINA);
		Date date = null;
		// On a parse failure the stack trace is printed and null is returned, so callers must
		// check the result.
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/*
	 * 获取时间字符串
	 */
	public static String dateToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		String dateStr = sdf.format(date);
		return dateStr;
	}

	/*
	 * 获取时间字符串
	 */
	public static String dateToShortString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		String dateStr = sdf.format(date);
		return dateStr;
	}

	/*
	 * 将时间差计算为字符串
	 */
	public static String calculatePastTime(Date date) {
		StringBuffer pastTime = new StringBuffer();
		Calendar createTime = Calendar.getInstance();
		createTime.setTime(date);
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		Calendar currentTime = Calendar.getInstance(tz, Locale.CHINA);

		// Whole seconds elapsed; a negative value means the date lies after now.
		long diffSeconds = (currentTime.getTimeInMillis() - createTime.getTimeInMillis()) / 1000;
		if (diffSeconds < 0)
			return "未来的某个时候";

		// The calendar-year gap is corrected by day of year. Created on day 300 of one year and
		// now on day 100 two years later gives diffYear 2 and diffDay -200, so "1" year. With
		// diffYear 1 and an earlier day, it falls through to months.
		int diffYear = currentTime.get(Calendar.YEAR) - createTime.get(Calendar.YEAR);
		if (diffYear > 0) {
			int diffDay = currentTime.get(Calendar.DAY_OF_YEAR) - createTime.get(Calendar.DAY_OF_YEAR);
			if (diffDay >= 0)
				return pastTime.append(diffYear).append("年前").toString();
			else if (diffYear > 1)
				return pastTime.append(diffYear - 1).append("年前").toString();
		}

		// When a year boundary was crossed and diffMonth is not positive, months wrap by 12.
		// Created on Nov 20 and now Feb 25 gives -9+12 = 3; on Feb 10 instead, the day is behind,
		// so -9+11 = 2.
		int diffMonth = currentTime.get(Calendar.MONTH) - createTime.get(Calendar.MONTH);
		if (diffMonth > 0) {
			int diffDay = currentTime.get(Calendar.DAY_OF_MONTH) - createTime.get(Calendar.DAY_OF_MONTH);
			if (diffDay >= 0)
				return pastTime.append(diffMonth).append("个月前").toString();
			else if (diffMonth > 1)
				return pastTime.append(diffMonth - 1).append("个月前").toString();
		} else if (diffYear > 0) {
			int diffDay = currentTime.get(Calendar.DAY_OF_MONTH) - createTime.get(Calendar.DAY_OF_MONTH);
			if (diffDay >= 0)
				return pastTime.append(diffMonth + 12).append("个月前").toString();
			if (diffMonth == 0)
				return "11个月前";
			else if (diffMonth > -11)
				return pastTime.append(diffMonth + 11).append("个月前").toString();
		}

		// Days, hours and minutes come from raw elapsed seconds; anything under a minute yields 0
		// minutes.
		long diffDay = diffSeconds / 86400;
		if (diffDay > 0)
			return pastTime.append(diffDay).append("天前").toString();

		diffSeconds = diffSeconds % 86400;
		long diffHour = diffSeconds / 3600;
		if (diffHour > 0)
			return pastTime.append(diffHour).append("小时前").toString();

		diffSeconds = diffSeconds % 3600;
		long diffMinute = diffSeconds / 60;
		return pastTime.append(diffMinute).append("分钟前").toString();
	}
}
