/*
 * Holds one item's id, title, description, course, grade, term, type, links, image link, view
 * count, average score and recommendation flag, all as strings, and prints every field in
 * toString.
 */
package com.brasalia.qupingfang.bean;

public class Recommend {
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

	@Override
	public String toString() {
		return "Recommend [avg_score=" + avg_score + ", course=" + course
				+ ", descp=" + descp + ", grade=" + grade + ", id=" + id
				+ ", img_url=" + img_url + ", is_recommend=" + is_recommend
				+ ", letv_id=" + letv_id + ", status=" + status + ", term="
				+ term + ", title=" + title + ", type=" + type + ", url="
				+ url + ", views=" + views + "]";
	}

}
