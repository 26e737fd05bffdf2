/*
 * Deserializes a reply into a LecturesHome through Gson's name-based field mapping, making a new
 * Gson on every call.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.LecturesHome;
import com.brasalia.qupingfang.net.BaseParser;

public class LecturesHomeParser extends BaseParser<LecturesHome> {

	@Override
	public LecturesHome parseJSON(String jsonString) {
		
		Gson gson = new Gson();
		
		return gson.fromJson(jsonString, LecturesHome.class);
	}
}
