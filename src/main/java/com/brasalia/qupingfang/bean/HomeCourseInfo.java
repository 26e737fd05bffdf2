/*
 * Home page response: data holds two sections, resources and lectures, each with a count string
 * and a list of items. The classes nest four deep as inner classes, so each item belongs to an
 * enclosing section instance. The lists start empty, and count is a separate string that is not
 * derived from the list size.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseInfo {
	public String status;
	public String note;
	public CourseInfo data;

	public class CourseInfo {
		public ResourceInfo resource;
		public LectureInfo lecture;

		public class ResourceInfo {
			public String count;
			public List<ResourceItem> obj = new ArrayList<ResourceItem>();

			public class ResourceItem {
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
			}
		}

		/**
		 * Its items carry the same fields as LecturesHome.Data except ctime.
		 */
		public class LectureInfo {
			public String count;
			public List<LectureItem> obj = new ArrayList<LectureItem>();

			public class LectureItem {
				public String id;
				public String title;
				public String lecturer;
				public String platform_name;
				public String start_time;
				public String end_time;
				public String address;
				public String img_url;
				public String content;
				public String view_nums;
				public String join_nums;
				public String province_id;
				public String city_id;
				public String status;
				public String is_online;
				public String is_recommend;
				public String update_time;
			}
		}
	}
}
