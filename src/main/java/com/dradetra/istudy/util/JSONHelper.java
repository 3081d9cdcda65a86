package com.dradetra.istudy.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's reply envelope:
 * {"success":true,"result":...} or {"success":false,"errorInfo":"..."};
 * a paged result is {"total":N,"start":S,"limit":L,"list":[...]}.
 */
public class JSONHelper {

	private static Object getResult(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			if (!reply.optBoolean("success") || reply.has("errorInfo")) {
				return null;
			}
			return reply.opt("result");
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject getResultObj(String json) {
		Object result = getResult(json);
		return result instanceof JSONObject ? (JSONObject) result : null;
	}

	public static JSONArray getResultArray(String json) throws JSONException {
		Object result = getResult(json);
		if (result instanceof JSONArray) {
			return (JSONArray) result;
		}
		throw new JSONException("no result array in " + json);
	}

	public static JSONArray getResultArrayByLimit(String json) {
		Object result = getResult(json);
		return result instanceof JSONObject ? ((JSONObject) result).optJSONArray("list") : null;
	}

	public static Map<String, Object> jsonToMap(String json) throws JSONException {
		return toMap(new JSONObject(json));
	}

	private static HashMap<String, Object> toMap(JSONObject obj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = obj.get(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}
}
