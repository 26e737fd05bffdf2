/*
 * Prints the raw reply to standard output and then deserializes it into a WatchNotes with Gson.
 * Null input prints "null".
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.WatchNotes;
import com.brasalia.qupingfang.net.BaseParser;

public class WatchNotesParser extends BaseParser<WatchNotes> {

	@Override
	public WatchNotes parseJSON(String jsonString) {
		
		
		System.out.println(""+jsonString);

		Gson gson = new Gson();
		
		return gson.fromJson(jsonString, WatchNotes.class);
	}
	

}
