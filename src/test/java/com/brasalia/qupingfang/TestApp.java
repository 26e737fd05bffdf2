package com.brasalia.qupingfang;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import com.brasalia.qupingfang.factory.FragmentFactory;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * Drives the app in tests: lets the app's background threads work while the paused main looper runs, and builds
 * the activities the app starts, as the system would.
 */
public final class TestApp {

	private TestApp() {
	}

	/**
	 * Drops what earlier tests left in the app's static fields, as a new process would: FragmentFactory's fragments
	 * (added to another test's MainActivity), SharedPreferencesUtil's preferences (of another test's application)
	 * and SimpleHUD's dialog (shown in another test's window, which cannot be dismissed any more).
	 */
	public static void resetStatics() throws Exception {
		((Map<?, ?>) field(FragmentFactory.class, "fragmentMap").get(null)).clear();
		field(SharedPreferencesUtil.class, "sharedPreferences").set(null, null);
		field(SimpleHUD.class, "dialog").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws Exception {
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		return start(expected, intent);
	}
}
