/*
 * Comment list response: each CommentItem holds the comment content, the users tied to it,
 * repeated comments and their users, plus an is_repeat flag. Every list starts empty, and scores,
 * counts and times are held as strings. CommentedUsers is the element type of both commentedUser
 * and repeatedUser, and RepeatedComment declares the same fields as CommentedContent while staying
 * a separate type.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo {
	public String status;
	public String note;
	public List<CommentItem> data=new ArrayList<CommentItem>();
	public class CommentItem{
		public boolean is_repeat;
		public CommentedContent content;
		public List<CommentedUsers> commentedUser=new ArrayList<CommentedUsers>();
		public List<RepeatedComment> repeatedComment=new ArrayList<RepeatedComment>();
		public List<CommentedUsers> repeatedUser=new ArrayList<CommentedUsers>();
		public class CommentedContent{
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
		}
		public class CommentedUsers{
			public String user_id;
			public String nick_name;
			public String sex;
			public String city_id;
			public String province_id;
			public String device_id;
			public String avatar;
			public String status;
			public String ctime;
			public String update_time;
			public String grade;
			public String avatar_url;
		}
		public class RepeatedComment{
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
		}
	}
}
