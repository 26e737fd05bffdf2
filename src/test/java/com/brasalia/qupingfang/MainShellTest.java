/*
 * Tests MainActivity's shell. setUp stores user 1 and fixed push, alias and mark flags; a test
 * that needs another value overwrites it before startMain. startMain builds the activity through
 * the controller that tearDown destroys. click and back idle the main looper after each action, so
 * fragment transactions and posted work finish before the asserts. Tab state is read through
 * FragmentFactory.createFragment, which returns the fragments the activity shows. The QR test
 * feeds preview frames to the camera shadow.
 */
package com.brasalia.qupingfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasalia.qupingfang.factory.FragmentFactory;
import com.brasalia.qupingfang.fragment.CourseFragment;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's tabs and title bar, back, the red dot, the JPush alias, the search/scan
 * popup with the QR scanner and the discover tab. The message centre is tried in CourseListsTest and the course text
 * description in VideoScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		TestApp.resetStatics();
		SharedPreferencesUtil.saveString("userID", "1");
		// Preset to true; loggedInUserGetsItsPushAliasSaved sets it false to see startup set it
		// back.
		SharedPreferencesUtil.saveBoolean("alise_success", true);
		SharedPreferencesUtil.saveBoolean("push1_success", false);
		SharedPreferencesUtil.saveBoolean("mark", false);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void tabsSwitchFragmentsAndTitleAndBackReturnsHome() throws Exception {
		startMain();
		TextView title = (TextView) main.findViewById(R.id.tv_title_content);
		click(R.id.bt_course);
		assertTab(1, R.string.course_home);
		// The mail icon is hidden on the course tab.
		assertEquals(View.GONE, main.findViewById(R.id.iv_images_mail).getVisibility());
		click(R.id.bt_discover);
		assertTab(2, R.string.discover);
		click(R.id.bt_personal_info);
		assertTab(3, R.string.personal_center);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_triangle).getVisibility());
		// Back from another tab switches to home rather than closing; the title image comes back
		// and the title text is hidden.
		back();
		assertTrue(((RadioButton) main.findViewById(R.id.bt_home)).isChecked());
		assertTrue(FragmentFactory.createFragment(0).isVisible());
		assertFalse(FragmentFactory.createFragment(3).isVisible());
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_triangle).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_title_content).getVisibility());
		// one back on home only warns; a second within 2 s would exit the process
		back();
		assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void resumeWithMarkGoesHomeAndRedDotFollowsPush() throws Exception {
		startMain();
		assertEquals(View.GONE, main.findViewById(R.id.iv_message_hint1).getVisibility());
		click(R.id.bt_course);
		SharedPreferencesUtil.saveBoolean("mark", true);
		SharedPreferencesUtil.saveBoolean("push1_success", true);
		// Pausing and resuming runs onResume with both flags true. The screen must go home, clear
		// mark, and show the red dot.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.bt_home)).isChecked());
		assertTrue(FragmentFactory.createFragment(0).isVisible());
		assertFalse(FragmentFactory.createFragment(1).isVisible());
		assertFalse(SharedPreferencesUtil.getBoolean("mark", true));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_message_hint1).getVisibility());
	}

	@Test
	public void recreatedMainShowsTheTabItShowed() throws Exception {
		startMain();
		click(R.id.bt_course);
		// recreate() destroys and rebuilds the activity; the fragment in ll_content must still be
		// the course tab that was shown before.
		main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.ll_content);
		assertTrue(shown instanceof CourseFragment && shown.isVisible());
	}

	@Test
	public void loggedInUserGetsItsPushAliasSaved() throws Exception {
		// Cleared so that startup, with a logged-in user, has to set it again.
		SharedPreferencesUtil.saveBoolean("alise_success", false);
		startMain();
		TestApp.idle(100);
		assertTrue(SharedPreferencesUtil.getBoolean("alise_success", false));
	}

	@Test
	public void loggedOutEntriesOpenLogin() throws Exception {
		SharedPreferencesUtil.saveString("userID", "-1");
		startMain();
		// Logged out, the mail and popup icons start login but leave main open.
		click(R.id.iv_images_mail);
		TestApp.next(main, LoginActivity.class);
		click(R.id.iv_icon);
		TestApp.next(main, LoginActivity.class);
		click(R.id.bt_discover);
		main.findViewById(R.id.rl_readcenter).performClick();
		TestApp.started(main, LoginActivity.class);
		click(R.id.bt_personal_info);
		click(R.id.iv_triangle);
		TestApp.started(main, LoginActivity.class);
		// Only the last entry, the triangle on the personal tab, leaves main finishing.
		assertTrue(main.isFinishing());
		// logged in, the new main screen shows the tabs that the finished one had hidden
		controller.pause().stop().destroy();
		SharedPreferencesUtil.saveString("userID", "1");
		startMain();
		assertTrue(FragmentFactory.createFragment(0).getView().isShown());
		click(R.id.bt_discover);
		assertTrue(FragmentFactory.createFragment(2).getView().isShown());
	}

	@Test
	public void popupOpensSearchAndAScannedQrCodeOpensItsPage() throws Exception {
		startMain();
		click(R.id.iv_icon);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.iv_search1).performClick();
		// Choosing an entry closes the popup before the next screen starts.
		assertFalse(popup.isShowing());
		TestApp.started(main, SearchContentActivity.class);
		click(R.id.iv_icon);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_search2)
				.performClick();
		CaptureActivity capture = TestApp.next(main, CaptureActivity.class);
		// The private camera field is read so that the frames match the preview size the activity
		// set.
		Camera camera = (Camera) TestApp.field(CaptureActivity.class, "camera").get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A zeroed NV21 frame of the right size (width*height*3/2) holds no code, so the scanner
		// keeps running.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());
		// A frame holding a code finishes the capture screen. The decoded text is passed to
		// QRScaningActivity as its "qrsacn" extra, and the screen loads it in its web view.
		shadowOf(camera).invokePreviewCallback(qrFrame("http://app.example/qr", size.width, size.height));
		assertTrue(capture.isFinishing());
		QRScaningActivity page = TestApp.next(capture, QRScaningActivity.class);
		assertEquals("http://app.example/qr", page.getIntent().getStringExtra("qrsacn"));
		assertEquals("http://app.example/qr", shadowOf((WebView) page.findViewById(R.id.wv_game)).getLastLoadedUrl());
	}

	@Test
	public void discoverOpensTheActivityCentreOrItsNoNetworkState() throws Exception {
		startMain();
		click(R.id.bt_discover);
		main.findViewById(R.id.rl_activity_center).performClick();
		LectureCenterActivity centre = TestApp.next(main, LectureCenterActivity.class);
		assertEquals(main.getString(R.string.discover_tv_activity_center),
				TestApp.text(centre, R.id.tv_title_content));
		// Online, the activity centre loads some URL in its web view and hides the no-network
		// icon.
		assertNotNull(shadowOf((WebView) centre.findViewById(R.id.wv_lectrue)).getLastLoadedUrl());
		assertEquals(View.GONE, centre.findViewById(R.id.tv_no_network_icon).getVisibility());
		// without a network the activity centre shows its no-network state instead of the page
		TestApp.offline();
		centre = TestApp.start(LectureCenterActivity.class);
		assertEquals(View.GONE, centre.findViewById(R.id.wv_lectrue).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_no_network_icon).getVisibility());
	}

	private void startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Lets the work that setup posted run before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertTab(int position, int title) {
		TextView tv = (TextView) main.findViewById(R.id.tv_title_content);
		assertEquals(main.getString(title), tv.getText().toString());
		assertEquals(View.VISIBLE, tv.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_title_content).getVisibility());
		// Exactly one of the four factory fragments, the one at position, may be visible.
		for (int i = 0; i < 4; i++) {
			assertEquals("fragment " + i, i == position, FragmentFactory.createFragment(i).isVisible());
		}
	}

	/** An NV21 preview frame holding the QR code of the text: Y black or white, then neutral chroma. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		// Encoding at the full preview size maps each matrix cell to one luma byte.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 holds width*height luma bytes, then width*height/2 interleaved chroma bytes. At
		// 640x480 that is 307200 + 153600 = 460800.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become black (0) and the rest white (255).
				frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		// 128 is zero chroma, so the frame is pure grey-scale.
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		return frame;
	}
}
