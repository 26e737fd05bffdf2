/*
 * Stand-in for the LeCloud video cloud's LeCloud service: init and destory ("sic") have no
 * media service to start or stop here.
 */
package com.lecloud.common.cde;

import android.content.Context;

public class LeCloud {

	public static void init(Context context) {
	}

	public static void destory() {
	}
}
