/*
 * Deserializes the upload reply into an UploadVideoInfo with Gson, by matching JSON keys to field
 * names.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.UploadVideoInfo;
import com.brasalia.qupingfang.net.BaseParser;

public class UploadVideoInfoParser extends BaseParser<UploadVideoInfo>{

	@Override
	public UploadVideoInfo parseJSON(String jsonString) {
		Gson gson=new Gson();
		
		return gson.fromJson(jsonString, UploadVideoInfo.class);
	}

}
