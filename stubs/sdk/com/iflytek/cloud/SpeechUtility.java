/*
 * Stand-in for iFlytek MSC's SpeechUtility: there is no speech service to set up here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static void createUtility(Context context, String params) {
	}
}
