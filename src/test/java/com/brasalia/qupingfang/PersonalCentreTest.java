/*
 * Exercises the personal tab and the screens reached from it against TestBackend. setUp starts the
 * backend and resets statics. Each test sets login state through SharedPreferencesUtil, where
 * "userID" equal to "-1" means logged out. It then clicks rows and checks which activity each
 * click starts and what text and hud icons appear. tearDown destroys the main controller only if a
 * test built one.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.LoginTest.*;
import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.fragment.MyRecordFragment;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The personal tab (PersonalInfoFragment), feedback (SuggestBackActivity), VIP screens and purchase records. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/**
	 * Main activity controller from personalTab(); stays null in tests that never open the tab.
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
	public void headerAndRowsFollowTheLogin() throws Exception {
		String id = register(mobile(), "pass1234");
		// Sets the nickname on the server so the header has a known value to wait for.
		call("user/user-info", "user_id", id, "nick_name", "小红");
		SharedPreferencesUtil.saveString("userID", id);
		SharedPreferencesUtil.saveString("vu", "v1");
		main = personalTab();
		MainActivity m = main.get();
		waitFor("header", () -> "小红".equals(text(m, R.id.tv_name)), 10000);
		// For this logged-in user these three rows stay hidden.
		for (int hidden : new int[] { R.id.scv_vip, R.id.scv_gmjl, R.id.scv_zhcz })
			assertEquals(View.GONE, m.findViewById(hidden).getVisibility());
		// Rows and expected screens pair by index; the photo and the settings row both open the
		// profile.
		int[] rows = { R.id.iv_photo, R.id.scv_setting, R.id.scv_gkjl, R.id.scv_wdsc, R.id.scv_yhc, R.id.scv_wdls };
		Class<?>[] screens = { UserInfoActivity.class, UserInfoActivity.class, WatchNotesActivity.class,
				MyCollectActivity.class, DownloadDetailActivity.class, MyRecordFragment.class };
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			started(m, screens[i]);
		}
		// The "v1" stored before opening the tab has been cleared by now.
		assertEquals("", SharedPreferencesUtil.getString("vu", ""));

		SharedPreferencesUtil.saveString("userID", "-1");
		// Pause and resume make the tab reread the now logged-out state.
		main.pause().resume();
		assertEquals(str(R.string.personcenter_tv_notlogin), text(m, R.id.tv_name));
		for (int row : rows) {
			m.findViewById(row).performClick();
			// Logged out, every row sends the user to the login instead.
			started(m, LoginActivity.class);
		}
	}

	@Test
	public void feedbackFromSettingsShowsTheServersNote() throws Exception {
		SharedPreferencesUtil.saveString("userID", register(mobile(), "pass1234"));
		main = personalTab();
		main.get().findViewById(R.id.iv_triangle).performClick();
		SettingCenterActivity settings = next(main.get(), SettingCenterActivity.class);
		settings.findViewById(R.id.rl_messageback).performClick();
		SuggestBackActivity feedback = next(settings, SuggestBackActivity.class);
		// Non-blank text is accepted: the thanks message comes with the success icon.
		type(feedback, R.id.et_suggest, "希望多一些古诗朗诵");
		feedback.findViewById(R.id.tv_cancel).performClick();
		waitFor("thanks", () -> str(R.string.SuggestBack_tv_thank_retroaction).equals(hud()), 10000);
		assertEquals(R.drawable.hud_success, hudIcon());
		// Whitespace-only text is refused with the error icon and the empty-content note.
		type(feedback, R.id.et_suggest, " ");
		feedback.findViewById(R.id.tv_cancel).performClick();
		waitFor("refusal", () -> "反馈内容不能为空".equals(hud()), 10000);
		assertEquals(R.drawable.hud_error, hudIcon());
	}

	@Test
	public void vipScreensAndPurchaseRecordsShowWhatTheyAreGiven() throws Exception {
		UserInfo info = new UserInfo();
		info.data = info.new Data();
		info.data.nick_name = "小红";
		Bundle extras = new Bundle();
		extras.putSerializable("userinfo", info);
		// The nickname comes from the serialized UserInfo passed under "userinfo".
		VipMemberActivity vip = start(VipMemberActivity.class, new Intent().putExtras(extras));
		assertEquals("小红", text(vip, R.id.tv_nickname));
		vip.findViewById(R.id.rl_open_vip).performClick();
		// No user is logged in yet, so opening VIP goes to the login first.
		started(vip, LoginActivity.class);
		SharedPreferencesUtil.saveString("userID", "1");
		vip.findViewById(R.id.rl_open_vip).performClick();
		OpenVipMemberActivity open = next(vip, OpenVipMemberActivity.class);
		assertEquals("开通会员 小红", text(open, R.id.tv_title_content) + " " + text(open, R.id.tv_nickname));
		// Without a "userinfo" extra the nickname stays empty.
		assertEquals("", text(start(VipMemberActivity.class, new Intent().putExtras(new Bundle())), R.id.tv_nickname));

		BuyRecordActivity records = start(BuyRecordActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.BuyRecord_tv_buy), text(records, R.id.tv_title_content));
		assertEquals(str(R.string.BuyRecord_tv_Empty), text(records, R.id.tv_cancel));
		// The records list starts with three rows.
		assertEquals(3, count((ListView) records.findViewById(R.id.lv_buy_record)));
		View pull = records.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// Same pull-up gesture as elsewhere: press at y 300, drag to 0, release.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 250 },
				{ MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		assertEquals(str(R.string.pull_loading), text(records, R.id.tv_pull_footer));
		// After the footer shows loading, 2.1 s of idling brings back the pull-up text.
		idle(2100);
		assertEquals(str(R.string.pull_up_to_load), text(records, R.id.tv_pull_footer));
	}

	/**
	 * Resource id of the icon in the latest hud dialog, used to tell success from error.
	 */
	private static int hudIcon() {
		ImageView icon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_hud_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
