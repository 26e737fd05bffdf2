/*
 * Comment list response; each item repeats the CommentInfo content fields, id through
 * praise_count, and adds ip, dev_id and nick_name, all held as strings.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class MyCommentInfo {
	public String status;
	public String note;
	public List<MyCommentItem> data = new ArrayList<MyCommentItem>();

	public class MyCommentItem {
		public String id;
		public String user_id;
		public String resource_id;
		public String repeat_id;
		public String content;
		public String score;
		public String status;
		public String ctime;
		public String update_time;
		public String praise_count;
		public String ip;
		public String dev_id;
		public String nick_name;
	}
}
