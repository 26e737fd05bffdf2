/*
 * Converts the message-center reply into a SystemMessageInfo with Gson, filling fields whose names
 * match the JSON keys.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.SystemMessageInfo;
import com.brasalia.qupingfang.net.BaseParser;

public class SystemMessageCenterParser extends BaseParser<SystemMessageInfo> {

	@Override
	public SystemMessageInfo parseJSON(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, SystemMessageInfo.class);
	}
	
}
