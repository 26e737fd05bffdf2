/*
 * Static mutable profile values shared app-wide; Location's four slots start null.
 */
package com.brasalia.qupingfang.util;

public class ConstUtils {

	private ConstUtils() {
	}
	public static String photoPath;
	public static String NickName;
	public static String SelectClass;
	public static String Sex;
	public static String[] Location=new String[4];
}
