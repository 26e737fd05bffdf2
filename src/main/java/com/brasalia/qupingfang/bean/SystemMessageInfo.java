package com.brasalia.qupingfang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The system notices. A Data entry is passed to SystemMessageContentActivity as a Serializable.
 */
public class SystemMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Data> data = new ArrayList<Data>();

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
