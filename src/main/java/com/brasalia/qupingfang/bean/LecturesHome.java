/*
 * Serializable lecture list response: a status, a note and a list of lecture Data entries whose
 * fields are all strings. Data is an inner, not static, class, so each entry refers to its
 * enclosing LecturesHome; both classes declare fixed serialVersionUID values so serialized forms
 * stay readable while the fields remain compatible.
 */
package com.brasalia.qupingfang.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LecturesHome implements Serializable{
	private static final long serialVersionUID = -607800706737123697L;
	public String status;
    public String note;
    public List<Data> data= new ArrayList<Data>();
    
    public class Data implements Serializable{
		private static final long serialVersionUID = -308986964106584115L;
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
		public String ctime; 

	    @Override
		public String toString() {
			// Fields print mostly in alphabetical order, with status placed before update_time and
			// ctime last.
			return "Data [address=" + address + ", city_id=" + city_id
					+ ", content=" + content + ", end_time=" + end_time
					+ ", id=" + id + ", img_url=" + img_url + ", is_online="
					+ is_online + ", is_recommend=" + is_recommend
					+ ", join_nums=" + join_nums + ", lecturer=" + lecturer
					+ ", platform_name=" + platform_name + ", province_id="
					+ province_id + ", start_time=" + start_time + ", title="
					+ title + ", status=" + status + ", update_time="
					+ update_time + ", view_nums=" + view_nums + ", ctime="
					+ ctime + "]";
		}
	}

	@Override
	public String toString() {
		// Printing data calls each entry's toString in turn.
		return "LecturesHome [data=" + data + ", note=" + note + ", status="
				+ status + "]";
	}

}
