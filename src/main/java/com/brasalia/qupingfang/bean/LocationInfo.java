/*
 * Plain holder for one location row; its four fields carry the names of the pro_id, pro_name,
 * cty_id and cty_name columns that CitySqliteOpenHelper creates.
 */
package com.brasalia.qupingfang.bean;

/**
 * One row of the location table: a city with its province.
 */
public class LocationInfo {
	/**
	 * Ids are kept as strings, matching the varchar columns.
	 */
	private String pro_id;
	private String pro_name;
	private String cty_id;
	private String cty_name;

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getCty_id() {
		return cty_id;
	}

	public void setCty_id(String cty_id) {
		this.cty_id = cty_id;
	}

	public String getCty_name() {
		return cty_name;
	}

	public void setCty_name(String cty_name) {
		this.cty_name = cty_name;
	}
}
