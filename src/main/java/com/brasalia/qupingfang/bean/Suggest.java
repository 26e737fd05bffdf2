/*
 * Holds a response whose status, note and data are each a single string, and prints all three in
 * toString.
 */
package com.brasalia.qupingfang.bean;

public class Suggest {
	public String data;
	public String status;
	public String note;

	@Override
	public String toString() {
		return "Suggest [status=" + status + ", data=" + data + ", note="
				+ note + "]";
	}
}
