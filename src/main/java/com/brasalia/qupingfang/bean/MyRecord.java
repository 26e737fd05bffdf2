/*
 * Three public strings, Title, image_Url and Video_Time, printed together by toString.
 */
package com.brasalia.qupingfang.bean;

public class MyRecord {
	
	public String Title;
	public String image_Url;
	public String Video_Time;
	@Override
	public String toString() {
		return "MyRecord [image_Url=" + image_Url + ", Title=" + Title
				+ ", Video_Time=" + Video_Time + "]";
	}
	

	
}
