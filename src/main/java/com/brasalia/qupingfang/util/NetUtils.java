package com.brasalia.qupingfang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brasalia.qupingfang.net.RequestVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Network state, the account input rules, and the plain GET/POST used by BaseActivity.
 */
public class NetUtils {

	/** True when a network is connected. */
	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkNetworkAvailable(Context context) {
		return hasConnectedNetwork(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return hasConnectedNetwork(context);
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWifi(Context context) {
		return hasConnectedNetwork(context) && ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
				.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** A mainland mobile number: 11 digits, 1 then 3-9 then 9 digits. */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** A password of 6 to 16 letters or digits. */
	public static boolean isQualifiedPsd(String password) {
		return password.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * GETs vo.requestUrl (which already holds "?r=...") with the params appended, and returns
	 * vo.jsonParser.parseJSON(body). Throws on an I/O error or a non-2xx status.
	 */
	public static Object get(RequestVo vo) throws IOException {
		String query = encode(vo.requestDataMap);
		String url = query.length() == 0 ? vo.requestUrl : vo.requestUrl + "&" + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return vo.jsonParser.parseJSON(readBody(conn));
	}

	/** POSTs the params as a form to vo.requestUrl; otherwise as get(). */
	public static Object post(RequestVo vo) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(vo.requestUrl).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(encode(vo.requestDataMap).getBytes("UTF-8"));
		out.close();
		return vo.jsonParser.parseJSON(readBody(conn));
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			return StreamUtils.readStream(in);
		} finally {
			conn.disconnect();
		}
	}

	/** k=v pairs joined by "&", URL-encoded; a null value is sent empty. */
	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}
}
