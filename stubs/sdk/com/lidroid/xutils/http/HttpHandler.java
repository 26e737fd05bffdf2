/*
 * Stand-in for the xUtils 2 HttpHandler: runs one request or download (HttpURLConnection, 15 s
 * timeouts) on a pool thread, posts its callbacks to the main thread and keeps its State.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	/** The least time between two onLoading calls. */
	private static final long RATE_MILLIS = 1000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	/** target is null for a request whose body is answered as a String. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
			boolean autoRename, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public State getState() {
		return state;
	}

	public void cancel() {
		// The open connection is not aborted here: the pool thread only notices the flag before
		// its start or between two reads, while xUtils 2 aborts the underlying request on cancel.
		cancelled = true;
		state = State.CANCELLED;
		main.post(() -> callBack.onCancelled());
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(State.STARTED, () -> callBack.onStart());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			long existing = target != null && autoResume && target.exists() ? target.length() : 0;
			if (existing > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + existing + "-");
			}
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					if (params != null) {
						out.write(params.encodeForm().getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				fail(new HttpException(code + " " + conn.getResponseMessage()), conn.getResponseMessage());
				return;
			}
			// Only a partial answer (206) continues the file on disk.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long total = conn.getContentLengthLong() + current;
			if (target != null && target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			OutputStream sink = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target, append);
			long reported = -1;
			try (InputStream in = conn.getInputStream(); OutputStream out = sink) {
				byte[] buffer = new byte[8192];
				long last = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					// The interval is fixed at RATE_MILLIS, while xUtils 2 takes it from the
					// callback's own rate setting, which is 1000 ms unless changed.
					if (now - last >= RATE_MILLIS) {
						last = now;
						reported = current;
						loading(total, current);
					}
				}
			}
			if (reported != current) { // the last count, once
				loading(total, current);
			}
			if (target == null) {
				succeed(new String(((ByteArrayOutputStream) sink).toByteArray(), StandardCharsets.UTF_8));
				return;
			}
			File file = target;
			String disposition = conn.getHeaderField("Content-Disposition");
			Matcher matcher = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition == null ? "" : disposition);
			if (autoRename && matcher.find()) {
				File renamed = new File(target.getParentFile(), matcher.group(1));
				if (target.renameTo(renamed)) {
					file = renamed;
				}
			}
			succeed(file);
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void succeed(Object result) {
		final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
		post(State.SUCCESS, () -> callBack.onSuccess(info));
	}

	private void fail(HttpException error, String msg) {
		post(State.FAILURE, () -> callBack.onFailure(error, msg));
	}

	private void loading(long total, long current) {
		// isUploading is always false because this stub never reports upload progress, while
		// xUtils 2 passes true while a request body is being sent.
		post(State.LOADING, () -> callBack.onLoading(total, current, false));
	}

	/** Runs the callback on the main thread, unless the handler was cancelled meanwhile. */
	private void post(State newState, Runnable callback) {
		main.post(() -> {
			if (!cancelled) {
				state = newState;
				callback.run();
			}
		});
	}
}
