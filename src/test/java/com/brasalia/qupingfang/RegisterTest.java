/*
 * Walks sign-up from the personal tab through LoginActivity to RegisterActivity, the agreement
 * screen, PersonInfo1Activity and PersonInfo2Activity until MainActivity opens with a numeric
 * userID; a second test checks each refusal RegisterActivity gives. Codes come from
 * TestBackend.smsCode after requestCode presses the code button, and screen navigation uses
 * statically imported helpers. tearDown destroys only the main controller, which only the first
 * test sets.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.LoginTest.*;
import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.brasalia.qupingfang.pickaddress.wheel.widget.views.WheelView;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Registering with the SMS code (RegisterActivity), the profile wizard (PersonInfo1/2Activity) and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Set only by the first test; null in the other, which tearDown checks.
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
	public void registerReadTheAgreementAndFillInTheWizardThatLogsIn() throws Exception {
		String mobile = mobile();
		main = personalTab();
		main.get().findViewById(R.id.iv_photo).performClick();
		// The login screen's new-account link leads to registration.
		next(main.get(), LoginActivity.class).findViewById(R.id.tv_register_new_account).performClick();
		RegisterActivity register = next(main.get(), RegisterActivity.class);
		register.findViewById(R.id.tv_protocol).performClick();
		ProtocolActivity protocol = next(register, ProtocolActivity.class);
		assertEquals(str(R.string.protocol_title), text(protocol, R.id.tv_title_content));
		ArrayList<View> found = new ArrayList<>();
		// Exactly one view of the agreement screen must carry the full agreement text.
		protocol.getWindow().getDecorView().findViewsWithText(found, str(R.string.protocol_content), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		protocol.findViewById(R.id.iv_back).performClick();
		assertTrue(protocol.isFinishing());

		type(register, R.id.et_security_code, requestCode(register, mobile));
		type(register, R.id.et_password, "pass1234");
		register.findViewById(R.id.bt_next).performClick();
		// Successful registration finishes the screen and moves on to the profile wizard.
		waitFor("registered", register::isFinishing, 10000);
		PersonInfo1Activity sex = next(register, PersonInfo1Activity.class);
		sex.findViewById(R.id.ib_woman).performClick();
		// The woman button stores sex "2" before moving on.
		assertEquals("2", SharedPreferencesUtil.getString("sex", ""));
		PersonInfo2Activity info = next(sex, PersonInfo2Activity.class);
		info.findViewById(R.id.tv_pick_class).performClick();
		Dialog grades = ShadowDialog.getLatestDialog();
		((WheelView) grades.findViewById(R.id.wv_class)).setCurrentItem(2);
		grades.findViewById(R.id.btn_class_sure).performClick();
		assertEquals(str(R.string.my_class) + "三年级", text(info, R.id.tv_pick_class));
		info.findViewById(R.id.tv_pick_address).performClick();
		// Confirming without moving the wheels takes the default province and city.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_address_sure).performClick();
		assertEquals(str(R.string.my_school_locaton) + "四川省-自贡市", text(info, R.id.tv_pick_address));
		// Grade, province and city are stored as three separate preferences.
		assertEquals("三年级 四川省 自贡市", SharedPreferencesUtil.getString("grade", "") + " "
				+ SharedPreferencesUtil.getString("province", "") + " " + SharedPreferencesUtil.getString("city", ""));
		info.findViewById(R.id.tv_start_ququ).performClick();
		waitFor("logged in", info::isFinishing, 10000);
		started(info, MainActivity.class);
		String id = SharedPreferencesUtil.getString("userID", "");
		assertTrue(id.matches("\\d+"));
		// The password must not be among what kept finds saved.
		assertFalse(kept("pass1234"));
	}

	@Test
	public void registrationRefusesBadInputAWrongCodeAndAKnownNumber() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// Ten digits are refused before any code is sent, and the button stays usable.
		type(register, R.id.et_phone_number, "1380000000");
		register.findViewById(R.id.bt_security_code).performClick();
		assertEquals(str(R.string.phone_number_no_exists), hud());
		assertTrue(register.findViewById(R.id.bt_security_code).isEnabled());

		requestCode(register, mobile());
		// Running 120 s of looper time lets the countdown end, restoring the button's label and
		// enabled state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals(str(R.string.gain_check_code), text(register, R.id.bt_security_code));
		assertTrue(register.findViewById(R.id.bt_security_code).isEnabled());
		// "pass12!" fails the format check before any request is made.
		type(register, R.id.et_password, "pass12!");
		register.findViewById(R.id.bt_next).performClick();
		assertEquals(str(R.string.password_format_error), hud());
		type(register, R.id.et_password, "pass1234");
		type(register, R.id.et_security_code, "x");
		register.findViewById(R.id.bt_next).performClick();
		waitFor("wrong code refused", () -> str(R.string.number_exist).equals(hud()), 10000);
		// After a wrong code the phone and password fields are both emptied.
		assertEquals("", text(register, R.id.et_phone_number) + text(register, R.id.et_password));

		String known = mobile();
		// Registering this number first makes the following attempt hit an existing account.
		register(known, "pass1234");
		type(register, R.id.et_security_code, requestCode(register, known));
		type(register, R.id.et_password, "pass1234");
		register.findViewById(R.id.bt_next).performClick();
		// The cleared code field marks that the refusal was handled; the screen stays open.
		waitFor("known number refused", () -> text(register, R.id.et_security_code).isEmpty(), 10000);
		assertEquals(str(R.string.number_exist), hud());
		assertFalse(register.isFinishing());
	}

	/** Asks for a code (the button starts counting down) and answers the one the SMS stand-in sent. */
	private static String requestCode(RegisterActivity register, String mobile) throws Exception {
		type(register, R.id.et_phone_number, mobile);
		register.findViewById(R.id.bt_security_code).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after the click the button is disabled and counts down from 120.
		assertFalse(register.findViewById(R.id.bt_security_code).isEnabled());
		assertEquals("120", text(register, R.id.bt_security_code));
		// The backend answers the code asynchronously, so it is polled for up to 10 s.
		waitFor("sms", () -> TestBackend.smsCode(mobile) != null, 10000);
		return TestBackend.smsCode(mobile);
	}
}
