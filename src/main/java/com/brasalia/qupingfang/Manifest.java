/*
 * Holds the name of the app's custom JPush message permission as a constant.
 */
package com.brasalia.qupingfang;

/** Manifest JPush Permission
 */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.brasalia.qupingfang.permission.JPUSH_MESSAGE";
	}
}
