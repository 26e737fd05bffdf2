package com.brasalia.qupingfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.brasalia.qupingfang.factory.FragmentFactory;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.view.SimpleHUD;
import com.lecloud.download.control.DownloadCenter;

/**
 * Drives the app in tests: lets the app's background threads work while the paused main looper runs, builds
 * the activities the app starts, as the system would, reads its screens and talks to the backend replacement.
 */
public final class TestApp {

	private TestApp() {
	}

	/**
	 * Drops what earlier tests left in the app's static fields, as a new process would: FragmentFactory's fragments
	 * (added to another test's MainActivity), SharedPreferencesUtil's preferences (of another test's application),
	 * SimpleHUD's dialog (shown in another test's window, which cannot be dismissed any more) and the LeCloud
	 * DownloadCenter (of another test's application).
	 */
	public static void resetStatics() throws Exception {
		clearFragments();
		field(SharedPreferencesUtil.class, "sharedPreferences").set(null, null);
		field(SimpleHUD.class, "dialog").set(null, null);
		field(DownloadCenter.class, "instance").set(null, null);
		unreachable(false);
	}

	/** The server out of reach (a connection that fails) until this is called with false. */
	public static void unreachable(boolean on) {
		if (on) {
			System.setProperty("socksProxyHost", "127.0.0.1");
			System.setProperty("socksProxyPort", "1");
		} else {
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
		}
	}

	/** Empties FragmentFactory's fragments, so that a new main screen builds its tab fragments again. */
	public static void clearFragments() throws Exception {
		((Map<?, ?>) field(FragmentFactory.class, "fragmentMap").get(null)).clear();
	}

	public static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper (and its delayed messages) for about the given time while background work goes on. */
	public static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Idles until the condition holds; fails after the timeout. */
	public static void waitFor(String what, Callable<Boolean> condition, long timeoutMillis) throws Exception {
		for (long t = 0; t < timeoutMillis; t += 50) {
			if (condition.call()) {
				return;
			}
			idle(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Builds and shows the activity, as a start of it would. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	/** Builds the activity that the given one started last, failing if it started none or another kind. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		return start(expected, started(from, expected));
	}

	/** The intent the activity started last, failing if it started none or (when a type is given) another kind. */
	public static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
		if (type != null) assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The device without a network. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The text of the view with this id in an activity, dialog or view. */
	public static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The message of the HUD shown last (SimpleHUD), if the dialog shown last is one. */
	public static String hud() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.tv_hud_message);
		return t == null ? null : t.getText().toString();
	}

	/** The message of the dialog shown last, if it has one. */
	public static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		View m = d == null ? null : d.findViewById(R.id.tv_dialog_message);
		return m == null ? null : text(d, R.id.tv_dialog_message);
	}

	public static int count(AbsListView list) {
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The row's view as the list's adapter makes it. */
	public static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static void click(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** A mobile number no other test uses. */
	public static String mobile() {
		return "15" + (100000000 + ThreadLocalRandom.current().nextInt(900000000));
	}

	/** Makes an account on the server directly; answers its user id. */
	public static String register(String mobile, String password) throws Exception {
		call("site/get-verify-code", "mobile", mobile);
		call("site/register", "mobile", mobile, "password", password, "verify_code", TestBackend.smsCode(mobile));
		return call("site/login", "mobile", mobile, "password", password).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
	}

	/** A request to the server as the app makes it: POST with form fields, or GET when none are given. */
	public static String call(String route, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/index.php?r=" + route).openConnection();
		if (kv.length > 0) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
