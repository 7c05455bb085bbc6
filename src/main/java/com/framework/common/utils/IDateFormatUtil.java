package com.framework.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IDateFormatUtil {
	public static final String yMdHmFormat = "yyyy-MM-dd HH:mm";

	public static String parse(String format, Date date) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * Formats a duration in milliseconds, keeping the parts whose flag is set
	 * (days, hours, minutes, seconds), each as two digits joined by ":".
	 */
	public static String getReplaceTime(long millis, boolean day, boolean hour, boolean minute, boolean second) {
		long seconds = millis / 1000;
		long[] values = { seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60 };
		boolean[] flags = { day, hour, minute, second };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (flags[i]) {
				if (sb.length() > 0) {
					sb.append(":");
				}
				sb.append(String.format(Locale.getDefault(), "%02d", values[i]));
			}
		}
		return sb.toString();
	}
}
