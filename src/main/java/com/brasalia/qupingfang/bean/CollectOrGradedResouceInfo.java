/*
 * Response for one resource with flags saying whether it is collected and commented. Resouce is
 * declared beside ResouceInfoItem rather than inside it, and numeric-looking fields such as
 * avg_score and views are held as strings.
 */
package com.brasalia.qupingfang.bean;

public class CollectOrGradedResouceInfo {
	public String status;
	public String note;
	public ResouceInfoItem data;

	public class ResouceInfoItem {
		public boolean is_collected;
		public boolean is_commented;
		public Resouce resource;
	}

	public class Resouce {
		public String id;
		public String title;
		public String url;
		public String avg_score;
		public String course;
		public String descp;
		public String grade;
		public String img_url;
		public String is_recommend;
		public String letv_id;
		public String status;
		public String term;
		public String type;
		public String views;
		public String ctime;
		public String update_time;
		public String weight;
	}
}
