/*
 * Holds a response made of a status, a note and a list of recitation entries. Each entry carries
 * its id, title, image link, content, view and hit counts, grade, times and details of a
 * downloadable file. Both the outer class and its entry class are Serializable, so a whole
 * response can be passed along as one serialized object.
 */
package com.brasalia.qupingfang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recitation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so code that reads entries sees no items rather than null until
	 * values are added.
	 */
	public List<Data> data = new ArrayList<Data>();
	public String status;
	public String note;

	/**
	 * Data is a non-static inner class, so each entry is tied to an enclosing Recitation instance,
	 * and serializing one entry also serializes that outer instance.
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String title;
		public String img_url;
		public String second;
		public String type;
		public String content;
		public String views;
		public String hits;
		public String status;
		public String grade;
		public String ctime;
		public String update_time;
		public String down_file_url;
		public String source;
		public String down_file_name;
		public String down_file_size;
		public String down_file_path;
		public String down_file_md5;

		@Override
		public String toString() {
			return "Data [id=" + id + ", title=" + title + ", img_url="
					+ img_url + ", second=" + second + ", type=" + type
					+ ", content=" + content + ", views=" + views + ", hits="
					+ hits + ", status=" + status + ", grade=" + grade
					+ ", ctime=" + ctime + ", update_time=" + update_time
					+ ", down_file_url=" + down_file_url + ", source=" + source
					+ ", down_file_name=" + down_file_name
					+ ", down_file_size=" + down_file_size
					+ ", down_file_path=" + down_file_path + ", down_file_md5="
					+ down_file_md5 + "]";
		}
	}

	@Override
	public String toString() {
		return "Recitation [status=" + status + ", data=" + data + ", note="
				+ note + "]";
	}
}
