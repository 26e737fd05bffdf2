package com.brasalia.qupingfang.service.downloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into saveDir, under the last segment of the URL's path, on the calling thread
 * and in one connection (the thread count is not used), reporting the bytes received so far.
 */
public class FileDownloader {
	private final URL url;
	private final File saveDir;
	private volatile boolean stopped;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
		this.url = new URL(downloadUrl);
		this.saveDir = saveDir;
	}

	public int getFileSize() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("HEAD");
		try {
			return conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}

	public void download(DownloadProgressListener listener) throws IOException {
		String path = url.getPath();
		saveDir.mkdirs();
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try (InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(new File(saveDir, path.substring(path.lastIndexOf('/') + 1)))) {
			byte[] buffer = new byte[8192];
			int size = 0;
			int n;
			while (!stopped && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				size += n;
				listener.onDownloadSize(size);
			}
		} finally {
			conn.disconnect();
		}
	}

	public void stopDownloading() {
		stopped = true;
	}
}
