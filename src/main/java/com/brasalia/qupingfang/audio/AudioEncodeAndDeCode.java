/*
 * Binds Java static methods to a native library, loaded once when the class initializes, for
 * encoding, converting, decoding and mixing audio through file paths and caller-supplied arrays.
 * Results come back as int returns or as bytes written into the given arrays; the only Java logic
 * is the four-argument init overload.
 */
package com.brasalia.qupingfang.audio;

public class AudioEncodeAndDeCode {
	
	 static
	 {
		 // 加载mad库
		 System.loadLibrary("mad");
	 }
	 
	 //encode
	 public static void init(int inSamplerate,int outChannel,int outSamplerate,int outBitrate)
	 {
		 // Delegates to the native init with the quality argument fixed at 7.
		 init(inSamplerate,outChannel,outSamplerate,outBitrate,7);
	 }
	 
	public static native void init(int inSamplerate,int outChannel,int outSamplerate,int outBitrate,int quality);
	public static native int encode(short[] buffer_l,short[] buffer_r,int samples,byte[] mp3buf);
	public static native int flush(byte[] mp3buf);
	public static native void close();
	
	//convert
	public static native int convert(String wavPath,String mp3Path,int inSamplerate);
	
	//decode
	public static native int decodeMp3ToPCM(String mp3Path,String pcmPath);
	public static native int decodeMp3ToPCM2(String mp3Path,String pcmPath);
	
	//mix
	public static native int mix2PCMToPCM(String pcmPath1,String pcmPath2,String destPcmPath);
	public static native int mix2PCMToPCM2(String pcmPath1,String pcmPath2,String destPcmPath);
	 
}
