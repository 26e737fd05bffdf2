/*
 * Tests login and password reset against TestBackend, reached from a MainActivity that
 * loginFromPersonalTab keeps in the main field. tearDown destroys that activity, because its
 * fragments are shared. Each test registers a new account, fills the forms and then waits for
 * either the HUD text or the screen to finish. It then checks the userID and phone number saved in
 * preferences, and that the password was not saved.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logging in (LoginActivity) and resetting the password (FindPasswordActivity), reached from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set only by loginFromPersonalTab; it stays null in the test that starts LoginActivity
	 * directly.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		TestApp.resetStatics();
	}

	@After
	public void tearDown() {
		if (main != null) main.pause().stop().destroy();
	}

	@Test
	public void logInFromThePersonalTab() throws Exception {
		String mobile = mobile(), id = register(mobile, "abc123");
		LoginActivity login = loginFromPersonalTab();
		type(login, R.id.et_phone_number, mobile);
		// Spaces around the password still log in, so the input is trimmed before it is checked or
		// sent.
		type(login, R.id.et_password, " abc123 ");
		login.findViewById(R.id.bt_login).performClick();
		waitFor("login", login::isFinishing, 10000);
		started(login, MainActivity.class);
		assertEquals(id, SharedPreferencesUtil.getString("userID", ""));
		assertEquals(mobile, SharedPreferencesUtil.getString("str_phone_number", ""));
		// The plain password must appear under no preference key.
		assertFalse(kept("abc123"));
	}

	@Test
	public void loginRefusesWrongPasswordBadFormatsAndNoNetwork() throws Exception {
		String mobile = mobile();
		register(mobile, "abc123");
		LoginActivity login = start(LoginActivity.class);
		// Each row holds a phone, a password and the expected HUD text: a wrong password, an
		// unregistered number, and a password in a format the screen rejects.
		String[][] cases = { { mobile, "abc124", str(R.string.account_password_error) },
				{ "12800000000", "abc123", str(R.string.no_account) }, { mobile, "abc_12", str(R.string.password_error) } };
		for (String[] c : cases) {
			type(login, R.id.et_phone_number, c[0]);
			type(login, R.id.et_password, c[1]);
			login.findViewById(R.id.bt_login).performClick();
			waitFor(c[2], () -> c[2].equals(hud()), 10000);
		}
		// Offline, the refusal is immediate: hud() is checked without waiting, the screen stays
		// open and no userID is saved.
		offline();
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(str(R.string.no_network), hud());
		assertFalse(login.isFinishing());
		assertEquals("", SharedPreferencesUtil.getString("userID", ""));
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		String mobile = mobile(), id = register(mobile, "old123");
		loginFromPersonalTab().findViewById(R.id.tv_forget_password).performClick();
		FindPasswordActivity find = next(main.get(), FindPasswordActivity.class);
		assertEquals(str(R.string.gain_password), text(find, R.id.tv_title_content));
		assertEquals(str(R.string.confirm), text(find, R.id.bt_next));
		type(find, R.id.et_phone_number, mobile);
		find.findViewById(R.id.bt_security_code).performClick();
		waitFor("sms", () -> TestBackend.smsCode(mobile) != null, 10000);
		type(find, R.id.et_password, "new456");
		// A wrong code: the refusal shown for it is the no-network text.
		type(find, R.id.et_security_code, "x");
		find.findViewById(R.id.bt_next).performClick();
		waitFor("refusal", () -> str(R.string.no_network).equals(hud()), 10000);
		// The code the backend recorded as sent to this number; with it, the reset goes through
		// and logs in.
		type(find, R.id.et_security_code, TestBackend.smsCode(mobile));
		find.findViewById(R.id.bt_next).performClick();
		waitFor("reset and login", find::isFinishing, 10000);
		started(find, MainActivity.class);
		assertEquals(id, SharedPreferencesUtil.getString("userID", ""));
		assertFalse(kept("new456"));
	}

	private LoginActivity loginFromPersonalTab() throws Exception {
		main = personalTab();
		assertEquals(str(R.string.personcenter_tv_notlogin), text(main.get(), R.id.tv_name));
		main.get().findViewById(R.id.iv_photo).performClick();
		return next(main.get(), LoginActivity.class);
	}

	// helpers of the accounts tests

	/** The app's main screen on its personal tab; the caller destroys it (its fragments are shared). */
	static ActivityController<MainActivity> personalTab() throws Exception {
		// setup() runs create, start and resume; the 100 ms idle lets the tab switch finish.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.bt_personal_info).performClick();
		TestApp.idle(100);
		return main;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Whether the app's preferences hold this value under any key: a password must not be kept there. */
	static boolean kept(String value) {
		// Reads the "config" file directly and matches whole values only.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getAll().containsValue(value);
	}
}
