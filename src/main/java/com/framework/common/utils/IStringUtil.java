package com.framework.common.utils;

public class IStringUtil {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
