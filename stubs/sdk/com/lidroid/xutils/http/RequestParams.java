/*
 * Stand-in for the xUtils 2 RequestParams: body fields of a request, sent as a URL-encoded form
 * (or as the query of a GET), or as multipart/form-data once a file part is added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private static final String BOUNDARY = "----xutils-stand-in-boundary";

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public void addBodyParameter(String name, File file) {
		params.put(name, file);
		multipart = true;
	}

	String encodeForm() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	void writeTo(OutputStream out) throws IOException {
		if (!multipart) {
			out.write(encodeForm().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			StringBuilder head = new StringBuilder("--").append(BOUNDARY)
					.append("\r\nContent-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
			if (entry.getValue() instanceof File) {
				File file = (File) entry.getValue();
				head.append("; filename=\"").append(file.getName())
						.append("\"\r\nContent-Type: application/octet-stream");
				out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
				Files.copy(file.toPath(), out);
			} else {
				out.write(head.append("\r\n\r\n").append(entry.getValue()).toString().getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
