/*
 * Deserializes a search reply into a SearchRecommend through Gson, using its default field-name
 * mapping.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.SearchRecommend;
import com.brasalia.qupingfang.net.BaseParser;

public class SearchContentParser extends BaseParser<SearchRecommend> {

	@Override
	public SearchRecommend parseJSON(String jsonString) {

		Gson gson = new Gson();

		return gson.fromJson(jsonString, SearchRecommend.class);

	}
}
