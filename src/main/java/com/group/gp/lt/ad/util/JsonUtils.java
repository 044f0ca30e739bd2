/*
 * Lenient JSON readers that return the caller's default when the object is null, the key is absent
 * or the value cannot be converted, printing errors instead of throwing.
 */
package com.group.gp.lt.ad.util;

import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Parses the text form, so the string "2.5" gives 2.5f; a JSON null reads as "null", fails to
	 * parse and yields the default.
	 */
	public static float getFloat(JSONObject json, String key, float defaultV) {
		if (json == null)
			return defaultV;
		if (!json.has(key))
			return defaultV;
		try {
			Object o = json.get(key);
			if (o != null) {
				defaultV = Float.parseFloat(o.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultV;
	}

	public static int getInt(JSONObject json, String key, int defaultV) {
		if (json == null)
			return defaultV;
		if (!json.has(key))
			return defaultV;
		try {
			// Relies on org.json coercion, so the string "3" gives 3 and the number 3.9 is
			// truncated to 3.
			defaultV = json.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultV;
	}

	/**
	 * Non-string values are converted with toString, so 5 gives "5" and a JSON null gives "null".
	 */
	public static String getString(JSONObject json, String key, String defaultV) {
		if (json == null)
			return defaultV;
		if (!json.has(key))
			return defaultV;
		try {
			Object o = json.get(key);
			if (o != null) {
				defaultV = o.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultV;
	}

	/**
	 * Uses Integer.parseInt on the text, so "3.9" or 3.9 fails and returns the default, unlike
	 * getInt.
	 */
	public static int getParsedInt(JSONObject json, String key, int defaultV) {
		if (json == null)
			return defaultV;
		if (!json.has(key))
			return defaultV;
		try {
			Object o = json.get(key);
			if (o != null) {
				defaultV = Integer.parseInt(o.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultV;
	}
}
