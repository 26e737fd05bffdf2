/*
 * Holds a list of Recommend items and a count kept as a string; toString prints both.
 */
package com.brasalia.qupingfang.bean;

import java.util.ArrayList;
import java.util.List;

public class Data {

	public List<Recommend> recommend = new ArrayList<Recommend>();
	public String count;

	@Override
	public String toString() {
		return "Data [recommend=" + recommend + ", count=" + count + "]";
	}

}
