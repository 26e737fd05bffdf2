/*
 * Holds a user response with a status, a note and a Data part. Data carries avatar values, region
 * ids, device id, grade, nickname, sex, status, update time and user id. Both classes are
 * Serializable, and because Data is non-static, serializing it also brings along its enclosing
 * UserInfo.
 */
package com.brasalia.qupingfang.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public Data data;
	public String note;
	public String status;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String avatar;
		public String city_id;
		public String device_id;
		public String grade;
		public String nick_name;
		public String province_id;
		public String sex;
		public String status;
		public String update_time;
		public String avatar_url;
		public String user_id;

		@Override
		public String toString() {
			return "Data [avatar=" + avatar + ", avatar_url=" + avatar_url
					+ ", city_id=" + city_id + ", device_id=" + device_id
					+ ", grade=" + grade + ", nick_name=" + nick_name
					+ ", province_id=" + province_id + ", sex=" + sex
					+ ", status=" + status + ", update_time=" + update_time
					+ ", user_id=" + user_id + "]";
		}

	}

}
