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
		// Gson fills the whole object first; the loop below then rebuilds only the recommend list.
		RecommendContent vo = gson.fromJson(jsonString, RecommendContent.class);
		
			JSONObject resultObj;
			try {
				resultObj = new JSONObject(jsonString);
				
				JSONObject data_dataJsonObject = resultObj.getJSONObject("data");
				List<Recommend> recommend_list = new ArrayList<Recommend>();

				// Takes the entries of "data" keyed "0", "1", ... in order, as many as there are;
				// each must carry every field read below.
				for (int i = 0; data_dataJsonObject.has(i + ""); i++) {
					Recommend recommend = new Recommend();
					JSONObject json_elementJsonObject = data_dataJsonObject.getJSONObject(i + "");
					recommend.avg_score = json_elementJsonObject.getString("avg_score");
					recommend.course = json_elementJsonObject.getString("course");
					recommend.descp = json_elementJsonObject.getString("descp");
					recommend.grade = json_elementJsonObject.getString("grade");
					
					recommend.id = json_elementJsonObject.getString("id");
					recommend.img_url = json_elementJsonObject.getString("img_url");
					recommend.letv_id = json_elementJsonObject.getString("letv_id");
					recommend.status = json_elementJsonObject.getString("status");
					recommend.term = json_elementJsonObject.getString("term");
					recommend.title = json_elementJsonObject.getString("title");
					recommend.type = json_elementJsonObject.getString("type");
					recommend.url = json_elementJsonObject.getString("url");
					recommend.views = json_elementJsonObject.getString("views");
					recommend.is_recommend=json_elementJsonObject.getString("is_recommend");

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
