/*
 * Builds a RecommendContent in two passes. Gson first maps the whole reply, then org.json rereads
 * the "data" object and rebuilds the recommend list from its index-keyed entries, copying fourteen
 * string fields into each Recommend. A JSONException is printed and swallowed, and the result is
 * left as Gson produced it.
 */
package com.brasalia.qupingfang.parser;

import com.google.gson.Gson;
import com.brasalia.qupingfang.bean.Recommend;
import com.brasalia.qupingfang.bean.RecommendContent;
import com.brasalia.qupingfang.net.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendContentParser extends BaseParser<RecommendContent> {

	@Override
	public RecommendContent parseJSON(String jsonString) {

		Gson gson = new Gson();
		// When the list is assigned below, vo and vo.data must both be non-null, or a
		// NullPointerException escapes, because the catch handles only JSONException.
		RecommendContent vo = gson.fromJson(jsonString, RecommendContent.class);
		
			JSONObject resultObj;
			try {
				resultObj = new JSONObject(jsonString);
				
				// If "data" is missing or is not an object, this throws and control jumps straight
				// to the catch.
				JSONObject dataObj = resultObj.getJSONObject("data");
				// With keys "0", "1" and "3", only two entries are read: the loop stops at "2",
				// the first missing index.
				List<Recommend> recommend_list = new ArrayList<Recommend>();

				// Takes the entries of "data" keyed "0", "1", ... in order, as many as there are;
				// each must carry every field read below.
				for (int i = 0; dataObj.has(i + ""); i++) {
					Recommend recommend = new Recommend();
					JSONObject entryObj = dataObj.getJSONObject(i + "");
					// A missing field makes getString throw, so the whole rebuilt list is dropped.
					recommend.avg_score = entryObj.getString("avg_score");
					recommend.course = entryObj.getString("course");
					recommend.descp = entryObj.getString("descp");
					recommend.grade = entryObj.getString("grade");
					
					recommend.id = entryObj.getString("id");
					recommend.img_url = entryObj.getString("img_url");
					recommend.letv_id = entryObj.getString("letv_id");
					recommend.status = entryObj.getString("status");
					recommend.term = entryObj.getString("term");
					recommend.title = entryObj.getString("title");
					recommend.type = entryObj.getString("type");
					recommend.url = entryObj.getString("url");
					recommend.views = entryObj.getString("views");
					recommend.is_recommend=entryObj.getString("is_recommend");

					recommend_list.add(recommend);
					
				}
				// Reached only when all entries parse, so a partial list is never stored.
				vo.data.recommend = recommend_list;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

	
		return vo;
	}
}
