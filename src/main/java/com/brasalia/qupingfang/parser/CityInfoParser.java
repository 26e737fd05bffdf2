/*
 * Maps a JSON reply onto a CityInfo with Gson, which matches JSON keys to the bean's field names.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.net.BaseParser;

public class CityInfoParser extends BaseParser<CityInfo> {

	@Override
	public CityInfo parseJSON(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, CityInfo.class);
	}
}
