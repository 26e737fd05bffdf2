package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected resources. Data and Resource are inner classes, so Gson fills them
 * without running initialisers.
 */
public class MyCollect {
	private List<Data> data = new ArrayList<Data>();

	public List<Data> getData() {
		return data;
	}

	public class Data {
		private Resource resource;

		public Resource getResource() {
			return resource;
		}
	}

	public class Resource {
		private String id;
		private String title;
		private String img_url;
		private String letv_id;
		private String descp;
		private String grade;
		private String avg_score;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getLetv_id() {
			return letv_id;
		}

		public String getDescp() {
			return descp;
		}

		public String getGrade() {
			return grade;
		}

		public String getAvg_score() {
			return avg_score;
		}
	}
}
