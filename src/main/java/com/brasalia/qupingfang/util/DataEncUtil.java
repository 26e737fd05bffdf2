/*
 * Encodes and decodes strings through native functions in the DataEnc library, which is loaded at
 * class initialization, always passing the same fixed key string.
 */
package com.brasalia.qupingfang.util;

public class DataEncUtil {

	private static native String encode(String testKey, String testString);

	private static native String decode(String testKey, String testString);

	public static String encodeString(String Enc) {
		return encode("MYKJ", Enc);
	}

	public static String decodeString(String Dec) {
		return decode("MYKJ", Dec);
	}

	static {
		System.loadLibrary("DataEnc");
	}
}
