package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected resources, each the same Resource as a view record's. Data is an inner
 * class, so Gson fills it without running initialisers.
 */
public class MyCollect {
	private List<Data> data = new ArrayList<Data>();

	public List<Data> getData() {
		return data;
	}

	public class Data {
		private WatchNotes.Resource resource;

		public WatchNotes.Resource getResource() {
			return resource;
		}
	}
}
