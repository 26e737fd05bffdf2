/*
 * Response whose Data entries each pair a LectureJoins record, holding user_id and lecture_id with
 * its own times and status, with a Lectures record of lecture details. Both nested records are
 * inner classes of Data, and all fields are strings.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class MyLectures {
	public String status;
	public String note;
	public List<Data> data=new ArrayList<MyLectures.Data>();
	public class Data{
		public LectureJoins lectureJoins;
		public Lectures lectures;
		public class LectureJoins{
			public String id;
			public String user_id;
			public String lecture_id;
			public String ctime;
			public String update_time;
			public String status;
			@Override
			public String toString() {
				// Prints fields mostly alphabetically, with status appended after user_id.
				return "LectureJoins [ctime=" + ctime + ", id=" + id
						+ ", lecture_id=" + lecture_id + ", update_time="
						+ update_time + ", user_id=" + user_id + ", status="
						+ status + "]";
			}
		}
		/**
		 * Same fields as LecturesHome.Data minus address, province_id and city_id.
		 */
		public class Lectures{
			public String id;
			public String title;
			public String lecturer;
			public String platform_name;
			public String start_time;
			public String end_time;
			public String img_url;
			public String content;
			public String view_nums;
			public String join_nums;
			public String status;
			public String is_online;
			public String is_recommend;
			public String ctime;
			public String update_time;
			@Override
			public String toString() {
				// Mostly alphabetical; status sits between start_time and title.
				return "Lectures [content=" + content + ", ctime=" + ctime
						+ ", end_time=" + end_time + ", id=" + id
						+ ", img_url=" + img_url + ", is_online=" + is_online
						+ ", is_recommend=" + is_recommend + ", join_nums="
						+ join_nums + ", lecturer=" + lecturer
						+ ", platform_name=" + platform_name + ", start_time="
						+ start_time + ", status=" + status + ", title="
						+ title + ", update_time=" + update_time
						+ ", view_nums=" + view_nums + "]";
			}
		}
	}
}
