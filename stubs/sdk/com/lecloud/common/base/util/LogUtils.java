/*
 * Stand-in for the LeCloud video cloud's LogUtils: this stand-in keeps no log file to clear.
 */
package com.lecloud.common.base.util;

public class LogUtils {

	public static void clearLog() {
	}
}
