package com.brasalia.qupingfang.bean;

/**
 * Reply of the recommendation search; RecommendContentParser fills data.recommend itself.
 */
public class RecommendContent {
	public Data data;
}
