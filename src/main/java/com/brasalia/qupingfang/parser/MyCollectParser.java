/*
 * Converts a JSON reply into a MyCollect with Gson. Keys that match no field of the bean are
 * ignored.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.MyCollect;
import com.brasalia.qupingfang.net.BaseParser;

public class MyCollectParser extends BaseParser<MyCollect> {

	@Override
	public MyCollect parseJSON(String jsonString) {

		Gson gson = new Gson();

		return gson.fromJson(jsonString, MyCollect.class);
	}
}
