/*
 * Holds a search response's status, note and list of entries; the Data entry class declares no
 * fields, so each entry carries no values.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索接口
 */
public class SearchHome {
	public List<Data> data = new ArrayList<Data>();
	public String status;
	public String note;

	public class Data {

	}
}
