package com.brasalia.qupingfang.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

	/** Maps the JSON onto clazz; null for bad JSON (and for null or empty input). */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		try {
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
