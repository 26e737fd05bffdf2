/*
 * Flat record of one video's metadata held as strings, from identifiers and name to sizes, times,
 * checksum and status. toString lists every field in declaration order.
 */
package com.brasalia.qupingfang.bean;

public class DataRescource {
	public String video_id;
	public String video_unique;
	public String video_name;
	public String img;
	public String init_pic;
	public String is_pay;
	public String video_duration;
	public String initial_size;
	public String error_desc;
	public String complete_time;
	public String add_time;
	public String video_desc;
	public String tag;
	public String file_md5;
	public String mid;
	public String status;

	@Override
	public String toString() {
		// Null fields print as the text null, so unset values stay visible in the output.
		return "DataRescource [video_id=" + video_id + ", video_unique="
				+ video_unique + ", video_name=" + video_name + ", img=" + img
				+ ", init_pic=" + init_pic + ", is_pay=" + is_pay
				+ ", video_duration=" + video_duration + ", initial_size="
				+ initial_size + ", error_desc=" + error_desc
				+ ", complete_time=" + complete_time + ", add_time=" + add_time
				+ ", video_desc=" + video_desc + ", tag=" + tag + ", file_md5="
				+ file_md5 + ", mid=" + mid + ", status=" + status + "]";
	}

}
