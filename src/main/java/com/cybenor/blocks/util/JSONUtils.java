package com.cybenor.blocks.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	
	public static boolean isEmpty(CharSequence str) {
	    return str == null || str.length() == 0;
	}	

	/**
	 * Returns a JSONArray or a JSONObject for a json string that can be of type Array or Object,
	 * chosen by its first non-whitespace character.
	 * Returns null if the string is empty.
	 * @param json the json text
	 * @return a JSONArray, a JSONObject or null
	 * @throws JSONException if the text cannot be parsed
	 */
	public static Object getJSONObjectArray(String json) throws JSONException {
		// Null and empty text give null rather than an exception.
		if(isEmpty(json)) {
			return null;
		} else {
			Character first = null;
			for (int i = 0; i < json.length() && first == null; i++) {
				char c = json.charAt(i);
				if (!Character.isWhitespace(c)) {
					first = c;
				}
			}
			// Whitespace-only text has no first char and falls to getJSONObject, which then
			// throws.
			return (first != null && first == '[')?getJSONArray(json):getJSONObject(json);
		}
	}

	public static JSONArray getJSONArray(String json) throws JSONException {
		return (!isEmpty(json))?new JSONArray(json):null;
	}

	public static JSONObject getJSONObject(String json) throws JSONException {
		return (!isEmpty(json))?new JSONObject(json):null;
	}
	
	/**
	 * Returns _default only on a parse error; empty text still returns null.
	 */
	public static Object getJSONObjectArraySafe(String json, Object _default) {
		try {
			return getJSONObjectArray(json);
		} catch(JSONException ex) {
			return _default;
		}
		
	}
	
	public static JSONObject getJSONObjectSafe(String json, JSONObject _default) {
		try {
			return getJSONObject(json);
		} catch(JSONException ex) {
			return _default;
		}
		
	}	

}
