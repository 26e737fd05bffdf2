/*
 * Stand-in for ShareSDK's framework entry point: initSDK needs nothing here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
