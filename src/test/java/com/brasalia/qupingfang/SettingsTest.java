/*
 * Exercises the settings screen under Robolectric against the shared test backend, with every test
 * starting as logged-in user "1" who has the high definition chosen. Each test clicks a row,
 * confirms any dialog through its positive button, then checks preferences, started intents, label
 * text or toasts. The cache test reaches settings through MainActivity's personal tab. The logout
 * test polls for its toast because it only appears after the server replies.
 */
package com.brasalia.qupingfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings centre reached from the personal tab: cache size and clearing, the definition label,
 * feedback, share, rate and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// The backend must be up before any screen sends a request, and resetStatics drops static
		// state that earlier tests left behind, as a new process would.
		TestBackend.start();
		TestApp.resetStatics();
		// A userID of "1" reads as logged in; the logged-out test overwrites it with "-1", the
		// same value logout writes.
		SharedPreferencesUtil.saveString("userID", "1");
		SharedPreferencesUtil.saveBoolean("alise_success", true);
		// With isHigh true, the definition label starts on the high string, as the second test
		// asserts.
		SharedPreferencesUtil.saveBoolean("isHigh", true);
	}

	@Test
	public void personalTabOpensSettingsWhichMeasuresAndClearsTheCache() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// 20000 zero bytes in the cache directory keep the measured size from reading "0M" before
		// the clear.
		File junk = new File(main.get().getCacheDir(), "junk");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[20000]);
		}
		main.get().findViewById(R.id.bt_personal_info).performClick();
		// The tab switch posts work to the paused main looper, so it is idled before the triangle
		// inside the personal tab is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.iv_triangle).performClick();
		SettingCenterActivity settings = TestApp.next(main.get(), SettingCenterActivity.class);
		// The main screen is torn down once settings is built, leaving settings as the only live
		// activity for the rest of the test.
		main.pause().stop().destroy();
		TextView size = (TextView) settings.findViewById(R.id.tv_cachesize);
		assertNotEquals("0M", size.getText().toString());
		settings.findViewById(R.id.rl_cleancache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.is_clear_cache),
				TestApp.text(dialog, R.id.tv_dialog_message));
		// The file, the dialog and the label are checked straight after this click with no idling,
		// so the clearing and the relabel to "0M" must happen within the click itself.
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		assertFalse(junk.exists());
		assertFalse(dialog.isShowing());
		assertEquals("0M", size.getText().toString());
	}

	@Test
	public void definitionChoiceIsSavedAndLabelled() throws Exception {
		ActivityController<SettingCenterActivity> settings = Robolectric.buildActivity(SettingCenterActivity.class)
				.setup();
		TextView rate = (TextView) settings.get().findViewById(R.id.tv_video_rate_type);
		assertEquals(settings.get().getString(R.string.high), rate.getText().toString());
		settings.get().findViewById(R.id.rl_video_rate_type).performClick();
		VideoRateTypeActivity choice = TestApp.next(settings.get(), VideoRateTypeActivity.class);
		choice.findViewById(R.id.ll_video_rate_type_standard).performClick();
		// Choosing standard stores false; the default of true in the read means the value must
		// actually have been written.
		assertFalse(SharedPreferencesUtil.getBoolean("isHigh", true));
		assertTrue(choice.isFinishing());
		// Settings is cycled back to resumed so it reads isHigh again, and the label is re-checked
		// on the same TextView captured before the cycle.
		settings.pause().stop().restart().start().resume();
		assertEquals(settings.get().getString(R.string.standard), rate.getText().toString());
		// The chooser is also started on its own to show that picking high stores true even when
		// settings did not open it.
		TestApp.start(VideoRateTypeActivity.class).findViewById(R.id.ll_video_rate_type_high).performClick();
		assertTrue(SharedPreferencesUtil.getBoolean("isHigh", false));
	}

	@Test
	public void loggedOutFeedbackShareAndRateRows() throws Exception {
		SharedPreferencesUtil.saveString("userID", "-1");
		SettingCenterActivity settings = TestApp.start(SettingCenterActivity.class);
		settings.findViewById(R.id.rl_messageback).performClick();
		// Because the user is logged out, the feedback row must open LoginActivity.
		TestApp.started(settings, LoginActivity.class);

		settings.findViewById(R.id.rl_recommend).performClick();
		// A null type skips the component check, because a chooser intent names no activity of the
		// app.
		Intent chooser = TestApp.started(settings, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual share is the ACTION_SEND intent wrapped in the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(settings.getString(R.string.setting_center_share_content)));
		assertTrue(text, text.contains("http://app.example/"));

		settings.findViewById(R.id.rl_grade).performClick();
		Intent market = TestApp.started(settings, null);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.brasalia.qupingfang", market.getDataString());
	}

	@Test
	public void logoutResetsTheAccountAndOpensLogin() throws Exception {
		// Saved credentials are seeded so the test can see logout overwrite them.
		SharedPreferencesUtil.saveString("str_phone_number", "13800000000");
		SharedPreferencesUtil.saveString("str_password", "123456");
		SettingCenterActivity settings = TestApp.start(SettingCenterActivity.class);
		settings.findViewById(R.id.rl_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.is_exit),
				TestApp.text(dialog, R.id.tv_dialog_message));
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		// Logout writes "-1" to each of the three account keys; an empty default in the read would
		// not pass.
		assertEquals("-1", SharedPreferencesUtil.getString("userID", ""));
		assertEquals("-1", SharedPreferencesUtil.getString("str_phone_number", ""));
		assertEquals("-1", SharedPreferencesUtil.getString("str_password", ""));
		assertFalse(SharedPreferencesUtil.getBoolean("alise_success", true));
		// TestApp.next consumes the recorded start and fails unless it is LoginActivity.
		TestApp.next(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		String done = settings.getString(R.string.exit_successed);
		// The success toast waits on the server's reply, so the looper is idled in 50 ms steps for
		// up to 8 seconds until it appears.
		TestApp.waitFor("logout reply", () -> done.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}
}
