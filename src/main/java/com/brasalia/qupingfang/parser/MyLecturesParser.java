/*
 * Maps the JSON reply onto a MyLectures with Gson. No screening by checkResponse happens here.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.MyLectures;
import com.brasalia.qupingfang.net.BaseParser;

public class MyLecturesParser extends BaseParser<MyLectures> {

	@Override
	public MyLectures parseJSON(String jsonString) {

		
		Gson gson = new Gson();

		return gson.fromJson(jsonString, MyLectures.class);
	}
}
