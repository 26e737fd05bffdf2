/*
 * Carries one row of the RecordVideo table used by RecordVideoDao, with one field per column, so
 * the field names here match the column names the DAO reads and writes. toString prints every
 * field except letv_id.
 */
package com.brasalia.qupingfang.bean;

public class RecordVideoInfo {
	public String rv_id;
	public String recite_id;
	public String user_id;
	public String VideoName;
	public String VideoDirectory;
	public String VideoSize;
	public String VideoTime;
	public String iSUpload;
	public String Image_url;
	public String VideorealName;
	public String Time;
	public String letv_id;

	@Override
	public String toString() {
		return "RecordVideoInfo [rv_id=" + rv_id + ", recite_id=" + recite_id
				+ ", user_id=" + user_id + ", VideoName=" + VideoName
				+ ", VideoDirectory=" + VideoDirectory + ", VideoSize="
				+ VideoSize + ", VideoTime=" + VideoTime + ", iSUpload="
				+ iSUpload + ", Image_url=" + Image_url + ", VideorealName="
				+ VideorealName + ", Time=" + Time + "]";
	}

}
