/*
 * Builds request parameter maps for server calls. Every method starts from the map returned by the
 * inherited getParamsMap(context) and adds its own keys, so a key the base map already holds is
 * replaced by the added value. Methods with no extra parameters return that base map as is.
 */
package com.brasalia.qupingfang.util;

import android.content.Context;

import java.util.Map;

public class ParamsMapUtils extends BaseParamsMapUtil {

	public static Map<String, String> getBrand(Context context) {
		return getParamsMap(context);
	}
	
	/**
	 * getWatchNotes, getCollect, getLectures and getUserInfo produce identical maps for the same
	 * user_id: the base map plus user_id.
	 */
	public static Map<String, String> getWatchNotes(Context context,String user_id) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		return paramsMap;
	}
	public static Map<String, String> getCollect(Context context,String user_id) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		return paramsMap;
	}

	public static Map<String, String> getLectures(Context context,String user_id) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		return paramsMap;
	}
	
	public static Map<String, String> getUserInfo(Context context,String user_id) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		return paramsMap;
	}
	

	public static Map<String, String> getCityInfo(Context context) {
		return getParamsMap(context);
	}
	
	public static Map<String, String> getLectureHome(Context context) {
		return getParamsMap(context);
	}
	
	/**
	 * Adds the feedback text under content, next to user_id.
	 */
	public static Map<String, String> getSuggestBack(Context context,String user_id,
			String content) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		paramsMap.put("content", content);
		return paramsMap;
	}
	
	/**
	 * size is passed as a string, for example "10", and stored unchanged.
	 */
	public static Map<String, String> getSearchContent(Context context,String size) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("size", size);
		return paramsMap;
	}
	
	/**
	 * getSearchKeyWord, getRecommendContent and getRecitation each add size and key_word, so their
	 * maps match for the same arguments.
	 */
	public static Map<String, String> getSearchKeyWord(Context context,String size,String key_word) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("size", size);
		paramsMap.put("key_word", key_word);
		return paramsMap;
	}
	
	public static Map<String, String> getRecommendContent(Context context,String size,String key_word) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("size", size);
		paramsMap.put("key_word", key_word);
		return paramsMap;
	}
	
	public static Map<String, String> getRecitation(Context context,String size,String key_word) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("size", size);
		paramsMap.put("key_word", key_word);
		return paramsMap;
	}
	
	/**
	 * Puts all six profile fields as given, with province and city sent as IDs rather than names.
	 */
	public static Map<String, String> getUserPostInfo(Context context,String user_id,String nick_name,String grade,String province_id,String city_id,String sex) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		paramsMap.put("nick_name", nick_name);
		paramsMap.put("grade", grade);
		paramsMap.put("province_id", province_id);
		paramsMap.put("city_id", city_id);
		paramsMap.put("sex", sex);
		return paramsMap;
	}
	
	public static Map<String, String> getSystemMessage(Context context) {
		return getParamsMap(context);
	}

	/**
	 * platform is always set to "all" in addition to the four caller values.
	 */
	public static Map<String, String> getUploadVideoinfo(Context context,String user_id,
			String recite_id, String video_file,String video_file_size) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		paramsMap.put("recite_id", recite_id);
		paramsMap.put("video_file", video_file);
		paramsMap.put("video_file_size", video_file_size);
		paramsMap.put("platform", "all");
		return paramsMap;
	}

	/**
	 * getDeleteFullNotes keys the delete by flag and getDeleteNotes by resource_id; both add
	 * user_id.
	 */
	public static Map<String, String> getDeleteFullNotes(Context context,String user_id,String flag) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		paramsMap.put("flag", flag);
		return paramsMap;
	}

	public static Map<String, String> getDeleteNotes(Context context,String user_id,
			String resource_id) {
		Map<String, String> paramsMap = getParamsMap(context);
		paramsMap.put("user_id", user_id);
		paramsMap.put("resource_id", resource_id);
		return paramsMap;
	}
}
