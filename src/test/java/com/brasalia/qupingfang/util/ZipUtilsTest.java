/*
 * Builds a one-entry zip whose entry name climbs out with "../" and passes it to
 * ZipUtils.upZipFile; the test passes only if a ZipException is thrown and no file lands beside
 * the target folder.
 */
package com.brasalia.qupingfang.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Unpacking a recitation zip (RecitationActivity) refuses an entry that would land outside its folder.
 */
public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The entry name is written as given, so "../evil.txt" reaches the unzipper unchanged.
	 */
	private File zip(String name, String content) throws IOException {
		File file = tmp.newFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(name));
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		return file;
	}

	@Test
	public void refusesAnEntryOutsideTheFolder() throws IOException {
		File folder = new File(tmp.getRoot(), "recite");
		try {
			// The target is tmp/recite/, so "../evil.txt" would resolve to tmp/evil.txt, the file
			// checked below.
			ZipUtils.upZipFile(zip("../evil.txt", "x"), folder.getPath() + "/");
			fail("entry outside the folder was extracted");
		} catch (ZipException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
