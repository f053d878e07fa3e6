/*
 * Static readers for one field of a JSONObject that never throw, returning null or the given
 * default when the key is missing, the type does not match, or the source is null.
 */
package com.ralnelia.netapi.api.util;

import org.json.JSONObject;

public class JSONReader {

	public static JSONObject readObject(JSONObject jsonSrc, String szName) {
		JSONObject jsonTarget = null;
		try {
			jsonTarget = jsonSrc.getJSONObject(szName);
		} catch (Exception e) {
			jsonTarget = null;
		}

		return jsonTarget;
	}

	public static String readString(JSONObject jsonSrc, String szName, String szDefaultValue) {
		String szValue = szDefaultValue;
		try {
			szValue = jsonSrc.getString(szName);
		} catch (Exception e) {}

		return szValue;
	}

	/**
	 * Reads the value as a string and then parses it, so both "12" and 12 give 12, while "abc" or
	 * a missing key give the default.
	 */
	public static int readInt(JSONObject jsonSrc, String szName, int nDefaultValue) {
		String szValue;
		int nValue = nDefaultValue;
		try {
			szValue = jsonSrc.getString(szName);
			nValue = Integer.parseInt(szValue);
		} catch (Exception e) {}

		return nValue;
	}

}
