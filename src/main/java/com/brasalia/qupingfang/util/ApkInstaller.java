package com.brasalia.qupingfang.util;

import android.app.Activity;

/**
 * Helper for installing the speech service app. SearchContentActivity only creates it; none of
 * its functions is used.
 */
public class ApkInstaller {

	public ApkInstaller(Activity activity) {
	}
}
