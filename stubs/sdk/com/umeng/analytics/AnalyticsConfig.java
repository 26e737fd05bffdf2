/*
 * Stand-in for Umeng analytics' AnalyticsConfig: the encryption switch, which changes nothing here.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
