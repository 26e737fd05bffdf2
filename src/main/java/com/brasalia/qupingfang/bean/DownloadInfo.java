/*
 * Holds a single public fileName string.
 */
package com.brasalia.qupingfang.bean;

public class DownloadInfo {

	public String fileName;

}
