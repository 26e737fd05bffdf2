/*
 * Unpacks a zip archive into a folder with one static method. Each entry's path is resolved
 * canonically and checked against the destination before any bytes are copied.
 */
package com.brasalia.qupingfang.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Extracts every entry of zipFile under folderPath, creating folders as needed. An entry whose
	 * path would land outside folderPath is refused with a ZipException.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		// The trailing separator makes the prefix test exact: with root "/data/out/", a sibling
		// path "/data/outside/a" fails startsWith, though it starts with "/data/out". Canonical
		// paths also resolve ".." parts before the test.
		String root = folder.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (!(target.getCanonicalPath() + File.separator).startsWith(root)) {
					throw new ZipException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Needed for file entries that come before their folder's entry, or that have no
				// folder entry. The parent is non-null because target was built under folder.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
