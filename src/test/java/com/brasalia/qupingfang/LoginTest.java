package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.TestApp.next;
import static com.brasalia.qupingfang.TestApp.start;
import static com.brasalia.qupingfang.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Logging in (LoginActivity) and resetting the password (FindPasswordActivity), reached from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
		type(login, R.id.et_password, " abc123 ");
		login.findViewById(R.id.bt_login).performClick();
		waitFor("login", login::isFinishing, 10000);
		assertStarted(login, MainActivity.class);
		assertEquals(id, SharedPreferencesUtil.getString("userID", ""));
		assertEquals(mobile, SharedPreferencesUtil.getString("str_phone_number", ""));
		assertEquals("abc123", SharedPreferencesUtil.getString("str_password", ""));
	}

	@Test
	public void loginRefusesWrongPasswordBadFormatsAndNoNetwork() throws Exception {
		String mobile = mobile();
		register(mobile, "abc123");
		LoginActivity login = start(LoginActivity.class);
		String[][] cases = { { mobile, "abc124", str(R.string.account_password_error) },
				{ "12800000000", "abc123", str(R.string.no_account) }, { mobile, "abc_12", str(R.string.password_error) } };
		for (String[] c : cases) {
			type(login, R.id.et_phone_number, c[0]);
			type(login, R.id.et_password, c[1]);
			login.findViewById(R.id.bt_login).performClick();
			waitFor(c[2], () -> c[2].equals(hud()), 10000);
		}
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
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
		type(find, R.id.et_security_code, "x");
		find.findViewById(R.id.bt_next).performClick();
		waitFor("refusal", () -> str(R.string.no_network).equals(hud()), 10000);
		type(find, R.id.et_security_code, TestBackend.smsCode(mobile));
		find.findViewById(R.id.bt_next).performClick();
		waitFor("reset and login", find::isFinishing, 10000);
		assertStarted(find, MainActivity.class);
		assertEquals(id, SharedPreferencesUtil.getString("userID", ""));
		assertEquals("new456", SharedPreferencesUtil.getString("str_password", ""));
	}

	private LoginActivity loginFromPersonalTab() throws Exception {
		main = personalTab();
		assertEquals(str(R.string.personcenter_tv_notlogin), text(main.get(), R.id.tv_name));
		main.get().findViewById(R.id.iv_photo).performClick();
		return next(main.get(), LoginActivity.class);
	}

	// helpers (the same in the accounts tests)

	/** The app's main screen on its personal tab; the caller destroys it (its fragments are shared). */
	static ActivityController<MainActivity> personalTab() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.bt_personal_info).performClick();
		TestApp.idle(100);
		return main;
	}

	/** Checks the activity started last (a second MainActivity is not built: its fragments are shared). */
	static void assertStarted(Activity from, Class<?> type) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The message of the HUD shown last (SimpleHUD), if the dialog shown last is one. */
	static String hud() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.tv_hud_message);
		return t == null ? null : t.getText().toString();
	}

	static String mobile() {
		return "15" + (100000000 + ThreadLocalRandom.current().nextInt(900000000));
	}

	/** Makes an account on the server directly; answers its user id. */
	static String register(String mobile, String password) throws Exception {
		call("site/get-verify-code", "mobile", mobile);
		call("site/register", "mobile", mobile, "password", password, "verify_code", TestBackend.smsCode(mobile));
		return call("site/login", "mobile", mobile, "password", password).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
	}

	/** A request to the server as the app makes it: POST with form fields, or GET when none are given. */
	static String call(String route, String... kv) throws Exception {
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
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
