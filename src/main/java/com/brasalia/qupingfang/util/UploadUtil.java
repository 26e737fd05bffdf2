package com.brasalia.qupingfang.util;

import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with text fields as a multipart/form-data POST, on a background thread. The
 * listener's calls run on the main thread, after the code that started the upload (which may set
 * the listener only after uploadFile) has returned.
 */
public class UploadUtil {

	private static final String CRLF = "\r\n";
	private static final int INIT = 0;
	private static final int PROCESS = 1;
	private static final int DONE = 2;

	private static UploadUtil uploadUtil;

	private int connectTimeout;
	private volatile OnUploadProcessListener onUploadProcessListener;

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Sends the file at filePath as the part named fileKey, with params as text parts, to
	 * requestURL. onUploadDone gets the HTTP status and the response body, or -1 and the error
	 * when the file cannot be read or the request fails.
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				int code;
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
					try {
						code = send(conn, new File(filePath), fileKey, params, handler);
						InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
						message = in == null ? "" : StreamUtils.readStream(in);
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					code = -1;
					message = e.toString();
				}
				report(handler, DONE, code, message);
			}
		}.start();
	}

	private int send(HttpURLConnection conn, File file, String fileKey, Map<String, String> params,
			Handler handler) throws IOException {
		String boundary = UUID.randomUUID().toString();
		conn.setConnectTimeout(connectTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		InputStream in = new FileInputStream(file);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					String value = param.getValue() == null ? "" : param.getValue();
					out.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\""
							+ param.getKey() + "\"" + CRLF + CRLF + value + CRLF).getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + fileKey
					+ "\"; filename=\"" + file.getName() + "\"" + CRLF
					+ "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
			report(handler, INIT, (int) file.length(), null);
			byte[] buffer = new byte[8192];
			int len;
			int sent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sent += len;
				report(handler, PROCESS, sent, null);
			}
			out.write((CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8"));
		} finally {
			in.close();
			out.close();
		}
		return conn.getResponseCode();
	}

	/** Calls the listener set at that time, on the main thread. */
	private void report(Handler handler, final int what, final int value, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnUploadProcessListener listener = onUploadProcessListener;
				if (listener == null) {
					return;
				}
				if (what == INIT) {
					listener.initUpload(value);
				} else if (what == PROCESS) {
					listener.onUploadProcess(value);
				} else {
					listener.onUploadDone(value, message);
				}
			}
		});
	}

	public interface OnUploadProcessListener {
		/** responseCode: the HTTP status, or -1 on failure; message: the response body or the error. */
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
