/*
 * Stand-in for the LeCloud video cloud's Logger: writes to the Android log.
 */
package com.lecloud.common.base.util;

import android.util.Log;

public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
