/*
 * Course list response: a status, a note and a list of CCourseInfo entries, each with id, title,
 * URL, image URL and other course attributes, all held as strings.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseCourseInfo {
	public String status;
	public String note;
	public List<CCourseInfo> data = new ArrayList<CCourseInfo>();

	public class CCourseInfo {
		public String id;
		public String title;
		public String url;
		public String grade;
		public String letv_id;
		public String img_url;
		public String descp;
		public String course;
		public String term;
		public String type;
		public String views;
		public String status;
		public String is_recommend;
		public String avg_score;
	}
}
