/*
 * Binds two static methods, one decoding a single file and one mixing two files, to the native
 * library loaded when the class initializes.
 */
package com.brasalia.qupingfang.audio;

public class AudioMp3AndMp3Mix {
	static
	 {
		 // 加载mad库
		 System.loadLibrary("mad");
	 }
	 
	//decode
	 public static native int decodeMp3ToPCM2(String mp3Path,String pcmPath);
	 
	 //mix
	 public static native int mix2PCMToPCM2(String pcmPath1,String pcmPath2,
			 String destPcmPath);
}
