/*
 * Drives the profile screen against TestBackend. setUp clears the ConstUtils statics that hold
 * pending profile edits, then registers a user on the server with nickname, sex, grade, province
 * and city, and logs that user in. The first test edits each field through its sub-screen, hands
 * results back with answer(), saves, and checks the reload and the server record. The second test
 * takes an avatar by camera and by gallery through a crop step, and compares the local and server
 * copies in the large-image screen.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.LoginTest.*;
import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brasalia.qupingfang.util.ConstUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The profile (UserInfoActivity): nickname, grade, sex, school location, avatar, save and the big avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private ActivityController<MainActivity> main;
	/**
	 * Id of the user registered in setUp.
	 */
	private String id;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		TestApp.resetStatics();
		// Clearing these, and giving Location four empty slots, stops values left by an earlier
		// test from showing.
		ConstUtils.photoPath = ConstUtils.NickName = ConstUtils.SelectClass = ConstUtils.Sex = null;
		ConstUtils.Location = new String[4];
		id = register(mobile(), "pass1234");
		// Grade "2" and sex "1" appear below as 二年级 and a checked rb_nan.
		call("user/user-info", "user_id", id, "nick_name", "小明", "sex", "1", "grade", "2", "province_id", "1", "city_id", "101");
		SharedPreferencesUtil.saveString("userID", id);
	}

	@After
	public void tearDown() {
		if (main != null) main.pause().stop().destroy();
	}

	@Test
	public void editTheProfileFromThePersonalTabAndTheNextLoadShowsIt() throws Exception {
		main = personalTab();
		main.get().findViewById(R.id.iv_photo).performClick();
		// The profile is built from the intent the tab started; c is kept so its lifecycle can be
		// cycled later.
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		UserInfoActivity ui = loaded(c.get(), "小明");
		assertEquals("二年级", text(ui, R.id.tv_class));
		assertTrue(((RadioButton) ui.findViewById(R.id.rb_nan)).isChecked());

		ui.findViewById(R.id.rl_nickname).performClick();
		SettingNickNnameActivity nick = next(ui, SettingNickNnameActivity.class);
		type(nick, R.id.edt_nick_name, "小刚");
		nick.findViewById(R.id.tv_cancel).performClick();
		// The nickname screen has finished, so its result is delivered to the profile by hand.
		answer(ui, nick);
		ui.findViewById(R.id.rl_class).performClick();
		SelectClassActivty grade = next(ui, SelectClassActivty.class);
		// Item 3 of the grade list gives 四年级, checked below.
		click((ListView) grade.findViewById(R.id.lv_class), 3);
		answer(ui, grade);
		assertEquals("小刚 四年级", text(ui, R.id.tv_nickname) + " " + text(ui, R.id.tv_class));
		ui.findViewById(R.id.rb_nv).performClick();
		ui.findViewById(R.id.rl_school_location).performClick();
		CityActivity city = next(ui, CityActivity.class);
		ListView provinces = (ListView) city.findViewById(R.id.lv_city);
		waitFor("provinces", () -> provinces.getAdapter() != null, 10000);
		assertEquals(4, count(provinces));
		// Item 3 is the province shown as 四川省; then city item 1 is 绵阳市, which the server stores as
		// province 4 and city 402.
		click(provinces, 3);
		ClassIfyActivity cities = next(city, ClassIfyActivity.class);
		click((ListView) cities.findViewById(R.id.lv_classify), 1);
		// Picking a city finishes that screen without a result handed back.
		assertTrue(cities.isFinishing());
		// Restarting and resuming makes the profile show the chosen location.
		c.pause().stop().restart().resume();
		assertEquals("四川省  绵阳市", text(ui, R.id.tv_school_location));
		ui.findViewById(R.id.tv_cancel).performClick();
		waitFor("saved", () -> str(R.string.personinfo_tv_SaveSucceed).equals(hud()), 10000);

		// Cleared so the reloaded screen shows only what the server returns.
		ConstUtils.NickName = ConstUtils.SelectClass = ConstUtils.Sex = null;
		ConstUtils.Location = new String[4];
		UserInfoActivity again = loaded(start(UserInfoActivity.class), "小刚");
		assertEquals("四年级", text(again, R.id.tv_class));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_nv)).isChecked());
		assertTrue(call("user/user-info&user_id=" + id).contains("\"city_id\":\"402\",\"province_id\":\"4\""));
	}

	@Test
	public void anAvatarFromCameraOrGalleryIsCroppedUploadedAndShownLarge() throws Exception {
		// Marks storage as mounted for the camera and crop file paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserInfoActivity ui = loaded(start(UserInfoActivity.class), "小明");
		IntentForResult camera = choosePhoto(ui, R.id.btn_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns no data; the crop then runs on the file given as EXTRA_OUTPUT.
		shadowOf(ui).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				shadowOf(ui).getNextStartedActivityForResult().intent.getData());

		IntentForResult gallery = choosePhoto(ui, R.id.btn_phone_select);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The picked image is a 300-pixel square.
		Uri picked = Uri.fromFile(png(new File(Environment.getExternalStorageDirectory(), "picked.png"), 300));
		shadowOf(ui).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP " + picked, crop.intent.getAction() + " " + crop.intent.getData());
		// Acts as the crop app by writing a 150-pixel square where the crop output points.
		File cropped = png(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 150);
		shadowOf(ui).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// Only the cropped file's name is saved under "ImageName_Url".
		assertEquals(cropped.getName(), SharedPreferencesUtil.getString("ImageName_Url", ""));
		assertEquals(150, bitmap(ui, R.id.iv_head_picture).getWidth());
		ui.findViewById(R.id.iv_head_picture).performClick();
		SpaceImageDetailActivity big = next(ui, SpaceImageDetailActivity.class);
		assertEquals(150, bitmap(big, R.id.iv_space_image).getWidth());
		big.findViewById(R.id.iv_space_image).performClick();
		// Tapping the large image closes it.
		assertTrue(big.isFinishing());

		ui.findViewById(R.id.tv_cancel).performClick();
		waitFor("saved", () -> str(R.string.personinfo_tv_SaveSucceed).equals(hud()), 10000);
		// The save uploads the avatar, and the server record then holds an /uploads/avatar/ path.
		waitFor("uploaded", () -> call("user/user-info&user_id=" + id).contains("/uploads/avatar/"), 10000);
		// Cleared so the reloaded screen shows the server avatar, not the local file.
		ConstUtils.photoPath = null;
		UserInfoActivity again = loaded(start(UserInfoActivity.class), "小明");
		again.findViewById(R.id.iv_head_picture).performClick();
		SpaceImageDetailActivity server = next(again, SpaceImageDetailActivity.class);
		assertTrue(server.getIntent().getStringExtra("Netimages").startsWith("/uploads/avatar/"));
		waitFor("avatar from the server", () -> bitmap(server, R.id.iv_space_image) != null, 10000);
		// The image loaded from the server is the same 150-pixel crop.
		assertEquals(150, bitmap(server, R.id.iv_space_image).getWidth());
	}

	private static UserInfoActivity loaded(UserInfoActivity ui, String nickName) throws Exception {
		// Waits up to 10 s for the nickname, a sign that the server profile has been applied.
		waitFor("profile", () -> nickName.equals(text(ui, R.id.tv_nickname)), 10000);
		return ui;
	}

	/**
	 * Opens the avatar dialog, clicks camera or gallery, and returns the intent started for a
	 * result.
	 */
	private static IntentForResult choosePhoto(UserInfoActivity ui, int button) {
		ui.findViewById(R.id.rl_head_picture).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(ui).getNextStartedActivityForResult();
	}

	/** Hands the finished screen's result to its caller, as the system does. */
	private static void answer(Activity caller, Activity done) {
		// Only a finished screen has a final result to hand back.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static Bitmap bitmap(Activity a, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
		// Null while the view has no drawable, which lets callers wait for a bitmap.
		return d == null ? null : d.getBitmap();
	}

	private static File png(File file, int size) throws Exception {
		// A black square of size by size pixels, written as PNG.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
