package com.brasalia.qupingfang.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of ParamsMapUtils. No parameter is common to all requests, so each map starts empty.
 */
public class BaseParamsMapUtil {

	public static Map<String, String> getParamsMap(Context context) {
		return new HashMap<String, String>();
	}
}
