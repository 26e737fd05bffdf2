package com.brasalia.qupingfang;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts the backend replacement (stubs/server, backend.Backend) once per JVM and reads its test hooks.
 * The server is loaded by the system class loader, outside Robolectric's sandboxes (each sandbox has its own
 * copy of static fields), so all sandboxes and test classes of a JVM share one server and its state.
 */
public class TestBackend {

	public static void start() {
		try {
			Class.forName("backend.Backend", true, ClassLoader.getSystemClassLoader()).getMethod("start").invoke(null);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof BindException)) throw new RuntimeException(e.getCause());
			System.err.println("TestBackend: port 80 is taken; using the server that listens there");
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The last verify code the SMS stand-in sent to this mobile, or null. */
	public static String smsCode(String mobile) {
		return get("/__test/sms?mobile=" + mobile);
	}

	/** Sets the update info (/qupingfang_info.json) the server answers; the app's own is 1 and 0. */
	public static void setAppVersion(int version, int minVersion) {
		get("/__test/version?version=" + version + "&min=" + minVersion);
	}

	private static String get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
