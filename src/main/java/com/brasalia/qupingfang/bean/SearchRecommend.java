/*
 * Holds a search response whose data splits into a lecture part and a resource part, each with a
 * count string and a list of entries. Lecture entries carry address, region ids, start and end
 * times, lecturer, platform and join and view counts. Resource entries carry course, grade, term,
 * score, score count, weight and links. The outer class adds getters and setters for status, note
 * and data, while nested parts are reached through public fields, and every level overrides
 * toString so the whole tree prints as one string.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索固定接口
 * @className: SearchRecommend
 */
public class SearchRecommend {
	public String status;
	public String note;
	/**
	 * Unlike the entry lists below, data starts null and stays null until assigned directly or
	 * through setData.
	 */
	public Data data;

	@Override
	public String toString() {
		return "SearchRecommend [data=" + data + ", note=" + note + ", status="
				+ status + "]";
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Data, Lecture, Resource and both Obj classes are non-static inner classes, so each needs an
	 * enclosing instance; for example, a Lecture is built as data.new Lecture() from an existing
	 * Data.
	 */
	public class Data {
		public Lecture lecture;
		public Resource resource;

		@Override
		public String toString() {
			return "Data [lecture=" + lecture + ", resource=" + resource + "]";
		}

		public class Lecture {
			public String count;
			/**
			 * Starts empty, so a lecture part with no entries gives an empty list; count is a
			 * separate string and is never computed from this list's size.
			 */
			public List<Obj> obj = new ArrayList<SearchRecommend.Data.Lecture.Obj>();

			public class Obj {
				public String address;
				public String city_id;
				public String content;
				public String end_time;
				public String id;
				public String img_url;
				public String is_online;
				public String is_recommend;
				public String join_nums;
				public String lecturer;
				public String platform_name;
				public String province_id;
				public String start_time;
				public String status;
				public String title;
				public String update_time;
				public String view_nums;

				@Override
				public String toString() {
					return "Obj [address=" + address + ", city_id=" + city_id
							+ ", content=" + content + ", end_time="
							+ end_time + ", id=" + id + ", img_url=" + img_url
							+ ", is_online=" + is_online + ", is_recommend="
							+ is_recommend + ", join_nums=" + join_nums
							+ ", lecturer=" + lecturer + ", platform_name="
							+ platform_name + ", province_id=" + province_id
							+ ", start_time=" + start_time + ", status="
							+ status + ", title=" + title + ", update_time="
							+ update_time + ", view_nums=" + view_nums + "]";
				}
			}
		}

		public class Resource {
			public String count;
			/**
			 * Like the lecture list, it starts empty and is independent of count.
			 */
			public List<Obj> obj = new ArrayList<SearchRecommend.Data.Resource.Obj>();

			public class Obj {
				public String avg_score;
				public String course;
				public String descp;
				public String grade;
				public String id;
				public String img_url;
				public String is_recommend;
				public String letv_id;
				public String status;
				public String term;
				public String title;
				public String type;
				public String url;
				public String views;
				public String weight;
				public String ctime;
				public String update_time;
				public String avg_score_count;

				@Override
				public String toString() {
					return "Obj [avg_score=" + avg_score + ", course="
							+ course + ", descp=" + descp + ", grade=" + grade
							+ ", id=" + id + ", img_url=" + img_url
							+ ", is_recommend=" + is_recommend + ", letv_id="
							+ letv_id + ", status=" + status + ", term=" + term
							+ ", title=" + title + ", type=" + type + ", url="
							+ url + ", views=" + views + ", weight=" + weight
							+ ", ctime=" + ctime + ", update_time="
							+ update_time + ", avg_score_count="
							+ avg_score_count + "]";
				}
			}
		}
	}
}
