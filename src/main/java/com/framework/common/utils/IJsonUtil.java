package com.framework.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a missing key or a null object gives null, "" or 0.
 */
public class IJsonUtil {
	public static JSONObject newJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject getJSONObject(String key, JSONObject json) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJSONObject(int index, JSONArray array) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJSONArray(String key, JSONObject json) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static String getString(String key, JSONObject json) {
		return json == null || json.isNull(key) ? "" : json.optString(key);
	}

	public static int getInt(String key, JSONObject json) {
		return json == null ? 0 : json.optInt(key);
	}

	public static long getLong(String key, JSONObject json) {
		return json == null ? 0 : json.optLong(key);
	}
}
