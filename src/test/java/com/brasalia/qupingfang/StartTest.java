/*
 * Tests the launch path from SplashActivity: the guide pages on a first run, the version check and
 * update dialog on later runs, and the city table import. The advertised version is set per test
 * through TestBackend.setAppVersion and put back to 1 and 0 in tearDown, because every test class
 * in the JVM shares one server. Splash timers and network replies are driven by TestApp.idle and
 * waitFor, which sleep and advance the paused main looper in 50 ms steps. Guide paging is driven
 * by synthetic touch swipes dispatched straight to the activity.
 */
package com.brasalia.qupingfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.brasalia.qupingfang.util.CSApi;
import com.brasalia.qupingfang.util.CityDBUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch through the splash screen (guide on a first run, version check on later runs), the
 * self-update dialog and download, and the city table import.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Kept so tearDown can destroy the MainActivity that a test built through main(); it stays
	 * null when no test built one.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * The current test's splash, read by the helpers and by the lambdas passed to waitFor.
	 */
	private Activity splash;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// External storage is reported as mounted, which the update tests need for the apk
		// location under CSApi.APK_LOCATION.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestApp.resetStatics();
		SharedPreferencesUtil.saveString("userID", "");
	}

	@After
	public void tearDown() {
		// Versions 1 and 0 match the app's own, so later splashes find no newer version.
		TestBackend.setAppVersion(1, 0);
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Test
	public void firstLaunchFlingsThroughTheGuideToTheHomeTab() throws Exception {
		// With isguide false, the splash leads into the guide.
		SharedPreferencesUtil.saveBoolean("isguide", false);
		splash = TestApp.start(SplashActivity.class);
		// A little over three seconds of looper time lets the splash's delayed start fire.
		TestApp.idle(3100);
		Activity guide = TestApp.next(splash, GuideActivity1.class);
		// A negative dx is a leftward fling, which moves forward one page; three of them go from
		// page 1 to main.
		fling(guide, -400);
		guide = TestApp.next(guide, GuideActivity2.class);
		fling(guide, -400);
		guide = TestApp.next(guide, GuideActivity3.class);
		fling(guide, -400);
		MainActivity home = main(guide);
		assertTrue(((RadioButton) home.findViewById(R.id.bt_home)).isChecked());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.ll_content).isVisible());
		// Completing the guide stores isguide true, so the next launch skips it.
		assertTrue(SharedPreferencesUtil.getBoolean("isguide", false));
	}

	@Test
	public void guideFlingsBackOnlyToPagesBeforeAndIgnoresVerticalMoves() throws Exception {
		Activity guide = TestApp.start(GuideActivity2.class);
		// A positive dx flings right, back one page.
		fling(guide, 400);
		Activity first = TestApp.next(guide, GuideActivity1.class);
		fling(first, 400);
		swipe(first, 0, -400);
		// next() already consumed the start of GuideActivity1, so any intent here would come from
		// the right fling on the first page or the vertical swipe.
		assertNull(shadowOf(first).getNextStartedActivity());
		Activity last = TestApp.start(GuideActivity3.class);
		// A mostly vertical swipe (100 px across, 400 down) must not change the page.
		swipe(last, -100, 400);
		assertNull(shadowOf(last).getNextStartedActivity());
		fling(last, 400);
		TestApp.next(last, GuideActivity2.class);
	}

	@Test
	public void laterLaunchChecksTheVersionAndOpensMain() throws Exception {
		SharedPreferencesUtil.saveBoolean("isguide", true);
		splash = TestApp.start(SplashActivity.class);
		// isStarted only peeks, so the intent is left in place for later checks.
		TestApp.waitFor("MainActivity", () -> isStarted(splash, MainActivity.class), 8000);
		// The server reports version 1, the app's own, so no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionWithInstalledAtMinimumForcesAnUpdateAndRejectsAForeignApk() throws Exception {
		// Version 2 with minimum 1: the installed 1 is at the minimum, so the update is forced,
		// with no negative button and no cancelling.
		TestBackend.setAppVersion(2, 1);
		AlertDialog dialog = updateDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View metaball = splash.findViewById(R.id.metaball);
		// Looper tasks are run one at a time, at most 20, so the progress view is seen visible
		// before the download's reply hides it again.
		for (int i = 0; i < 20 && metaball.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // the click, not yet the download's answer
		}
		assertEquals(View.VISIBLE, metaball.getVisibility());
		String failed = splash.getString(R.string.download_failed);
		TestApp.waitFor("download failed", () -> failed.equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertEquals(View.GONE, metaball.getVisibility());
		// After the rejected download, no apk file is left at the download location.
		assertFalse(new File(CSApi.APK_LOCATION, "qupingfang.apk").exists());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Even after a forced update fails, the splash goes on to main once its delay passes.
		TestApp.idle(3100);
		assertTrue(isStarted(splash, MainActivity.class));
	}

	@Test
	public void aForcedUpdateWhoseDownloadFailsGoesOnToMain() throws Exception {
		TestBackend.setAppVersion(2, 1);
		AlertDialog dialog = updateDialog();
		// the network drops
		TestApp.unreachable(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String failed = splash.getString(R.string.download_failed);
		TestApp.waitFor("download failed", () -> failed.equals(ShadowToast.getTextOfLatestToast()), 8000);
		// The proxy properties are JVM-wide, so they are cleared at once to keep them from
		// blocking later requests.
		TestApp.unreachable(false);
		assertEquals(View.GONE, splash.findViewById(R.id.metaball).getVisibility());
		TestApp.idle(3100);
		assertTrue(isStarted(splash, MainActivity.class));
	}

	@Test
	public void newerVersionAboveMinimumCanBeCancelledIntoMain() throws Exception {
		// Minimum 0 puts the installed 1 above it, so the dialog can be cancelled and its negative
		// button leads on.
		TestBackend.setAppVersion(2, 0);
		AlertDialog dialog = updateDialog();
		assertTrue(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle(3100);
		assertTrue(isStarted(splash, MainActivity.class));
	}

	@Test
	public void launchImportsTheCityTable() throws Exception {
		CityDBUtils.CreateDB();
		((SQLiteDatabase) TestApp.field(CityDBUtils.class, "db").get(null)).delete("location", null, null);
		assertNull(CityDBUtils.findCityByID("3", "302"));
		SharedPreferencesUtil.saveBoolean("isguide", false);
		TestApp.start(SplashActivity.class);
		// The import runs off the main thread, so the row is polled for up to 8 seconds.
		TestApp.waitFor("city rows", () -> CityDBUtils.findCityByID("3", "302") != null, 8000);
		assertEquals(Arrays.asList("广东省", "深圳市"), CityDBUtils.findCityByID("3", "302"));
	}

	/** Launches the splash (guide done) and waits for the update dialog. */
	private AlertDialog updateDialog() throws Exception {
		SharedPreferencesUtil.saveBoolean("isguide", true);
		splash = TestApp.start(SplashActivity.class);
		// The title check below makes sure the latest alert dialog is the update dialog and not
		// some other one.
		TestApp.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.update_new_version), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private MainActivity main(Activity from) {
		// The controller is kept in the field so tearDown can destroy this activity.
		main = Robolectric.buildActivity(MainActivity.class, TestApp.started(from, MainActivity.class)).setup();
		return main.get();
	}

	private static boolean isStarted(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		// False when nothing was started; otherwise the class name is compared with the intent's
		// component.
		return intent != null && type.getName().equals(intent.getComponent().getClassName());
	}

	private static void fling(Activity activity, int dx) {
		// A fling here is a purely horizontal swipe.
		swipe(activity, dx, 0);
	}

	/** A quick DOWN, MOVE, UP sequence from the middle of the screen over (dx, dy) pixels. */
	private static void swipe(Activity activity, int dx, int dy) {
		// The three events are 20 ms apart, with the move at half the distance: for dx -400 the x
		// goes 500, 300, 100; integer division rounds odd distances toward zero.
		long t = SystemClock.uptimeMillis();
		float x = 500, y = 500;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
