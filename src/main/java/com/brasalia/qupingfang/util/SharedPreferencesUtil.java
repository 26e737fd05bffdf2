/*
 * Reads and writes typed values in the app-private preferences file named config. The file is
 * opened lazily by whichever method runs first and is cached in a static field for later calls.
 */
package com.brasalia.qupingfang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	/**
	 * Null until the first call; each method opens it through UIUtils.getContext() if needed.
	 */
	private static SharedPreferences sharedPreferences;

	public static void saveString(String key, String value) {
		if (sharedPreferences == null) {
			sharedPreferences = UIUtils.getContext().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}
		// commit writes synchronously and returns whether it succeeded; that result is not
		// returned to the caller.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		if (sharedPreferences == null) {
			sharedPreferences = UIUtils.getContext().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}
		return sharedPreferences.getString(key, defValue);
	}

	/**
	 * flag is unboxed for putBoolean, so it must not be null.
	 */
	public static void saveBoolean(String key, Boolean flag) {
		if (sharedPreferences == null) {
			sharedPreferences = UIUtils.getContext().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}
		sharedPreferences.edit().putBoolean(key, flag).commit();
	}

	/**
	 * defValue is unboxed as well, and the result comes back boxed.
	 */
	public static Boolean getBoolean(String key, Boolean defValue) {
		if (sharedPreferences == null) {
			sharedPreferences = UIUtils.getContext().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}
		return sharedPreferences.getBoolean(key, defValue);
	}

	public static void saveInt(String key, int value) {
		if (sharedPreferences == null) {
			sharedPreferences = UIUtils.getContext().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}
		sharedPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * Reading a key that was saved with another type, such as a string under an int key, throws
	 * ClassCastException.
	 */
	public static int getInt(String key, int defValue) {
		if (sharedPreferences == null) {
			sharedPreferences = UIUtils.getContext().getSharedPreferences(
					"config", Context.MODE_PRIVATE);
		}
		return sharedPreferences.getInt(key, defValue);
	}
}
