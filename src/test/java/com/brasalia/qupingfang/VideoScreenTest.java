/*
 * Tests VODActivity, the course screen, end to end against the shared backend, with each test
 * logged in as a freshly registered account so that its comments, likes, scores and collections
 * start empty. openCourse builds MainActivity, waits for the home list's eight rows, clicks one
 * and builds the VODActivity it starts. Server replies arrive off the main thread and are awaited
 * with waitFor on HUD text, toasts or list counts. Network failures are simulated in two ways:
 * unreachable breaks connections through the proxy properties, and offline removes the active
 * network so the screen can refuse before sending.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.io.File;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The video screen: play, rotation, description, comments, likes, scores, collect, share, cache. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

	@Before
	public void setUp() throws Exception {
		// The backend must be running before register below calls it.
		TestBackend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new process: no fragments, preferences or HUD kept by the last test
		TestApp.resetStatics();
		// A new random mobile is registered on the server, and its returned user id is stored, so
		// the screens act as that logged-in user.
		SharedPreferencesUtil.saveString("userID", register(mobile(), "123456"));
	}

	@Test
	public void courseScreenPlaysRotatesAndDescribes() throws Exception {
		// Home row 0 is the course whose title and class are asserted below.
		VODActivity vod = openCourse(0);
		assertEquals("《拼音 a o e》", text(vod, R.id.tv_course_title));
		assertEquals("一年级", text(vod, R.id.tv_course_class));
		// Pressing play first shows a dialog with the no-Wi-Fi message; only its positive button
		// starts playback.
		vod.findViewById(R.id.iv_video_play).performClick();
		Dialog wifi = ShadowDialog.getLatestDialog();
		assertEquals(vod.getString(R.string.no_wifi), text(wifi, R.id.tv_dialog_message));
		wifi.findViewById(R.id.btn_dialog_positive).performClick();
		// The looper is idled so the dialog's dismissal and the start of playback run.
		TestApp.idle(100);
		assertFalse(wifi.isShowing());
		assertEquals(View.GONE, vod.findViewById(R.id.iv_video_play).getVisibility());
		// isStart records whether the player is playing; pause clears it and the player's click
		// sets it again.
		assertTrue(SharedPreferencesUtil.getBoolean("isStart", false));
		ViewGroup small = (ViewGroup) vod.findViewById(R.id.layout_player);
		ViewGroup full = (ViewGroup) vod.findViewById(R.id.vl_video_player);
		// The player view is captured so the rotation checks can follow it from container to
		// container.
		View player = small.getChildAt(0);
		// paused when the screen is left, the player's own control resumes it on return
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(vod);
		assertFalse(SharedPreferencesUtil.getBoolean("isStart", true));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(vod);
		player.performClick();
		assertTrue(SharedPreferencesUtil.getBoolean("isStart", false));
		// In landscape, the same player view moves into the full-screen container, and the course
		// detail is hidden.
		turn(vod, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(player, full.getChildAt(0));
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, vod.findViewById(R.id.sv_course_detail).getVisibility());
		turn(vod, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(player, small.getChildAt(0));
		assertEquals(View.GONE, full.getVisibility());
		// Back in portrait, the small container's height is set to the y207 dimension again.
		assertEquals(vod.getResources().getDimensionPixelSize(R.dimen.y207), small.getLayoutParams().height);
		vod.findViewById(R.id.tv_cancel).performClick();
		TextDescriptionActivity description = TestApp.next(vod, TextDescriptionActivity.class);
		assertEquals("《拼音 a o e》", text(description, R.id.tv_text_name));
		assertEquals("认识单韵母 a o e 的发音和书写。", text(description, R.id.tv_video_des));
		// The description's stars come from the intent's avg_score, allowing half a star of
		// difference.
		assertEquals(Float.parseFloat(vod.getIntent().getStringExtra("avg_score")),
				((RatingBar) description.findViewById(R.id.rb_show_comment)).getRating(), 0.5f);
		description.findViewById(R.id.tv_cancel).performClick();
		assertTrue(description.isFinishing());
	}

	@Test
	public void commentThenReplyToIt() throws Exception {
		VODActivity vod = openCourse(4);
		AbsListView list = list(vod);
		// The adapter is only set once the recent comments have loaded, so the count before
		// posting is read after that.
		waitFor("recent comments", () -> list.getAdapter() != null, 10000);
		int before = count(list);
		vod.findViewById(R.id.bt_comment_send).performClick();
		// Sending an empty box shows the hint in the HUD and posts nothing.
		assertEquals(vod.getString(R.string.comment_content_hint), hud());
		send(vod, "讲得清楚");
		waitFor("comment listed", () -> count(list) == before + 1, 10000);
		assertEquals(vod.getString(R.string.resource_commit_successed), hud());
		// The new comment is in row 0, so the list shows the newest first.
		assertEquals("讲得清楚", text(row(list, 0), R.id.tv_content));
		click(list, 0);
		EditText box = (EditText) vod.findViewById(R.id.et_comment_content);
		// Clicking a comment puts the box into reply mode, shown by the hint starting with the
		// reply string, and sets is_repeat false.
		assertTrue(box.getHint().toString().startsWith(vod.getString(R.string.reply)));
		assertFalse(SharedPreferencesUtil.getBoolean("is_repeat", true));
		// left without replying, a comment on another course is a plain one
		VODActivity other = openCourse(3);
		waitFor("its comments", () -> list(other).getAdapter() != null, 10000);
		int others = count(list(other));
		send(other, "好");
		waitFor("plain comment listed", () -> count(list(other)) == others + 1, 10000);
		// Back on the first course, the comment is clicked again so the next send becomes a reply
		// to it.
		click(list, 0);
		send(vod, "谢谢");
		// The reply is drawn inside row 0's ll_child rather than as a row of its own, so the list
		// count stays at before + 1.
		waitFor("reply shown", () -> ((ViewGroup) row(list, 0).findViewById(R.id.ll_child)).getChildCount() == 1, 10000);
		assertEquals("谢谢", text(row(list, 0).findViewById(R.id.ll_child), R.id.tv_content));
		assertEquals(before + 1, count(list));
		assertEquals("", box.getText().toString());
		// a comment with its reply takes no second one
		click(list, 0);
		assertEquals(vod.getString(R.string.not_comment_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(SharedPreferencesUtil.getBoolean("is_repeat", false));
		// the replied comment's row, reused for a comment without a reply, drops the reply
		send(vod, "再说一句");
		waitFor("plain comment listed", () -> count(list) == before + 2, 10000);
		// The new plain comment is now row 0 and the replied one row 1; drawing row 0 into row 1's
		// recycled view must clear the reply it carried.
		assertEquals(0, ((ViewGroup) list.getAdapter().getView(0, row(list, 1), list).findViewById(R.id.ll_child)).getChildCount());
	}

	@Test
	public void hotTabSortsByLikesAndASecondLikeIsRefused() throws Exception {
		VODActivity vod = openCourse(5);
		send(vod, "第一条");
		waitFor("first comment", () -> count(list(vod)) == 1, 10000);
		send(vod, "第二条");
		waitFor("second comment", () -> count(list(vod)) == 2, 10000);
		// The newer comment comes first on the recent tab.
		assertEquals("第二条", text(row(list(vod), 0), R.id.tv_content));
		// the newer comment's row, reused by the list for the older one
		View older = list(vod).getAdapter().getView(1, row(list(vod), 0), list(vod));
		// This like lands on the older comment, the one drawn into the reused row.
		older.findViewById(R.id.iv_zan).performClick();
		waitFor("like", () -> vod.getString(R.string.zan_successed).equals(ShadowToast.getTextOfLatestToast()), 10000);
		older.findViewById(R.id.iv_zan).performClick();
		// A second like on the same comment is refused with the is_zaned toast.
		waitFor("second like", () -> vod.getString(R.string.is_zaned).equals(ShadowToast.getTextOfLatestToast()), 10000);
		vod.findViewById(R.id.btn_hot_comment).performClick();
		// Idling lets the tab switch start its reload before the hot list is polled.
		TestApp.idle(100);
		waitFor("hot list", () -> count(list(vod)) >= 2, 10000);
		assertEquals("第一条", text(row(list(vod), 0), R.id.tv_content));
		// With its single like, the older comment heads the hot tab.
		assertEquals("1", text(row(list(vod), 0), R.id.tv_num_zan));
		// posting on the hot tab reloads it, still by likes
		int before = count(list(vod));
		send(vod, "第三条");
		// Posting on the hot tab reloads the list, and the liked comment stays on top.
		waitFor("hot list reloaded", () -> count(list(vod)) == before + 1, 10000);
		assertEquals("第一条", text(row(list(vod), 0), R.id.tv_content));
	}

	@Test
	public void scoreOnceThenTheSecondIsRefused() throws Exception {
		VODActivity vod = openCourse(6);
		score(vod, 4);
		// A four-star score is accepted, and the graded-success text appears in the HUD.
		waitFor("scored", () -> vod.getString(R.string.graded_successed).equals(hud()), 10000);
		// the screen still offers the score; the server refuses a second one
		score(vod, 2);
		waitFor("refused", () -> vod.getString(R.string.graded_failure).equals(hud()), 10000);
		// opened again, the course knows the score
		VODActivity again = openCourse(6);
		// is_commented is set once the reopened course's info arrives, and with it the stored
		// score.
		waitFor("course info", () -> SharedPreferencesUtil.getBoolean("is_commented", false), 10000);
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.rb_comment)).getRating(), 0.01f);
		again.findViewById(R.id.btn_graded).performClick();
		// A course that is already scored refuses the grade button straight away with the
		// is_commented HUD.
		assertEquals(again.getString(R.string.is_commented), hud());
	}

	@Test
	public void collectAndUncollect() throws Exception {
		VODActivity vod = openCourse(7);
		CheckBox box = (CheckBox) vod.findViewById(R.id.tv_collect);
		// the request fails: said so, the box unticked again
		unreachable(true);
		box.performClick();
		waitFor("failure", () -> vod.getString(R.string.no_network).equals(hud()), 10000);
		// After the failure the box is unticked again, so the tick follows the server's answer and
		// not the click alone.
		assertFalse(box.isChecked());
		unreachable(false);
		box.performClick();
		waitFor("collected", () -> vod.getString(R.string.collect_successed).equals(hud()), 10000);
		assertTrue(box.isChecked());
		// A successful collect ticks the box and stores is_collected true.
		assertTrue(SharedPreferencesUtil.getBoolean("is_collected", false));
		VODActivity again = openCourse(7);
		CheckBox box2 = (CheckBox) again.findViewById(R.id.tv_collect);
		// The reopened screen ticks its box from the course info, so the test waits for it.
		waitFor("box set from the course info", box2::isChecked, 10000);
		box2.performClick();
		waitFor("uncollected", () -> again.getString(R.string.cancel_collect).equals(hud()), 10000);
		assertFalse(box2.isChecked());
		assertFalse(SharedPreferencesUtil.getBoolean("is_collected", true));
		offline();
		box2.performClick();
		// Offline is detected before any request is sent, so the HUD is checked without waiting
		// and the box stays unticked.
		assertEquals(again.getString(R.string.no_network), hud());
		assertFalse(box2.isChecked());
	}

	@Test
	public void shareHandsTheCourseToTheChooserButNotOffline() throws Exception {
		VODActivity vod = openCourse(0);
		vod.findViewById(R.id.tv_share).performClick();
		// getNextStartedActivity consumes the chooser, which is why the later null check sees only
		// what the offline click started.
		Intent chooser = shadowOf(vod).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject is the course title wrapped in the two title1 strings.
		assertEquals(vod.getString(R.string.title1_left_yh) + "拼音 a o e" + vod.getString(R.string.title1_right_yh),
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/resource/share.html?id=1"));
		offline();
		boolean cache = ((CheckBox) vod.findViewById(R.id.tv_cache)).isChecked();
		vod.findViewById(R.id.tv_share).performClick();
		assertEquals(vod.getString(R.string.no_network), hud());
		assertNull(shadowOf(vod).getNextStartedActivity());
		// The offline share shows only the no-network HUD and leaves the cache box as it was.
		assertEquals(cache, ((CheckBox) vod.findViewById(R.id.tv_cache)).isChecked());
	}

	@Test
	public void cacheDownloadsTheVideoIntoTheCacheList() throws Exception {
		VODActivity vod = openCourse(1);
		vod.findViewById(R.id.tv_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(vod.getString(R.string.video_caching), text(dialog, R.id.tv_dialog_title));
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		// Confirming the cache finishes the course screen and stores cache_is_checked under the
		// course's key suffix "vu05".
		assertTrue(vod.isFinishing());
		assertTrue(SharedPreferencesUtil.getBoolean("cache_is_checked" + "vu05", false));
		DownloadDetailActivity cache = TestApp.next(vod, DownloadDetailActivity.class);
		// The cache screen is given the course poster's path as image_url.
		assertEquals("/img/cn.png", cache.getIntent().getStringExtra("image_url"));
		AbsListView list = (AbsListView) cache.findViewById(R.id.list);
		// A download counts as finished when its row shows the size view.
		waitFor("downloaded", () -> count(list) == 1 && row(list, 0).findViewById(R.id.tv_size).getVisibility() == View.VISIBLE, 10000);
		click(list, 0);
		// A plain click only tells the user to long-press.
		assertEquals(cache.getString(R.string.long_press_play), ShadowToast.getTextOfLatestToast());
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		// A long press starts the player on the downloaded file's path, which must hold data.
		File file = new File(shadowOf(cache).getNextStartedActivity().getStringExtra("urlpath"));
		assertTrue(file.length() > 0);
		// the title's 清空 removes the download and its file
		cache.findViewById(R.id.tv_cancel).performClick();
		assertEquals(0, count(list));
		assertEquals(View.VISIBLE, cache.findViewById(R.id.tv_cache_hint).getVisibility());
		assertFalse(file.exists());
		assertFalse(SharedPreferencesUtil.getBoolean("cache_is_checked" + "vu05", true));
	}

	@Test
	public void cacheCancelLeavesTheBoxUncheckedAndACachedOneOnlySaysSo() throws Exception {
		VODActivity vod = openCourse(2);
		CheckBox box = (CheckBox) vod.findViewById(R.id.tv_cache);
		box.performClick();
		// Cancelling the dialog leaves the box unticked and stores false for "vu10".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(box.isChecked());
		assertFalse(SharedPreferencesUtil.getBoolean("cache_is_checked" + "vu10", true));
		box.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		TestApp.next(vod, DownloadDetailActivity.class);
		VODActivity again = openCourse(2);
		CheckBox box2 = (CheckBox) again.findViewById(R.id.tv_cache);
		// The reopened screen ticks the box from the stored preference.
		assertTrue(box2.isChecked());
		box2.performClick();
		// Clicking an already cached course only shows video_watched, and the box stays ticked.
		assertEquals(again.getString(R.string.video_watched), hud());
		assertTrue(box2.isChecked());
		// a second course with the same poster lists beside it
		AbsListView list = cacheList(1);
		waitFor("both downloaded", () -> count(list) == 2
				&& row(list, 1).findViewById(R.id.tv_size).getVisibility() == View.VISIBLE, 10000);
		// a row's swipe button deletes its download, the second row too (one poster for two rows)
		row(list, 1).findViewById(R.id.holder).performClick();
		assertEquals(1, count(list));
		// The deleted second row was course 1's download, so its "vu05" flag is cleared.
		assertFalse(SharedPreferencesUtil.getBoolean("cache_is_checked" + "vu05", true));
		AbsListView two = cacheList(1);
		// Course 1 is cached again, so both rows exist before the next deletion.
		waitFor("downloaded again", () -> count(two) == 2, 10000);
		row(two, 0).findViewById(R.id.holder).performClick();
		// Deleting row 0 this time removes course 2's download and clears "vu10".
		assertFalse(SharedPreferencesUtil.getBoolean("cache_is_checked" + "vu10", true));
		// reopened from the personal tab, the course still cached is listed
		clearFragments();
		MainActivity main = LoginTest.personalTab().get();
		main.findViewById(R.id.scv_yhc).performClick();
		DownloadDetailActivity reopened = TestApp.next(main, DownloadDetailActivity.class);
		assertEquals(1, count((AbsListView) reopened.findViewById(R.id.list)));
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.list).getVisibility());
		assertEquals(View.GONE, reopened.findViewById(R.id.tv_cache_hint).getVisibility());
		// The cached poster path is also kept in pictureCache.
		assertEquals("/img/cn.png", SharedPreferencesUtil.getString("pictureCache", ""));
	}

	private static VODActivity openCourse(int row) throws Exception {
		// FragmentFactory's static fragments belong to an earlier MainActivity, so they are
		// dropped before a new one is built.
		clearFragments();
		MainActivity main = TestApp.start(MainActivity.class);
		AbsListView home = (AbsListView) main.findViewById(R.id.lv_watch_notes);
		// The test waits until the home list holds its eight courses; a row index above 7 would
		// not exist.
		waitFor("home rows", () -> count(home) == 8, 10000);
		click(home, row);
		VODActivity vod = TestApp.next(main, VODActivity.class);
		// A short idle lets the course screen's startup work on the looper run.
		TestApp.idle(300);
		return vod;
	}

	/** Caches the course of this home row; answers the list of the cache screen it opens. */
	private static AbsListView cacheList(int row) throws Exception {
		VODActivity vod = openCourse(row);
		vod.findViewById(R.id.tv_cache).performClick();
		// The cache dialog is confirmed, which finishes the course screen and starts the cache
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		return (AbsListView) TestApp.next(vod, DownloadDetailActivity.class).findViewById(R.id.list);
	}

	private static void send(VODActivity vod, String comment) {
		((EditText) vod.findViewById(R.id.et_comment_content)).setText(comment);
		// The click sends whatever the box holds, which can be a reply when a comment was clicked
		// before.
		vod.findViewById(R.id.bt_comment_send).performClick();
	}

	private static void score(VODActivity vod, float stars) {
		vod.findViewById(R.id.btn_graded).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rb_comment1)).setRating(stars);
		dialog.findViewById(R.id.bt_commit).performClick();
	}

	/** The screen turned, as the system tells an activity that handles orientation changes. */
	private static void turn(VODActivity vod, int orientation) {
		// The current configuration is copied, given the new orientation and passed straight to
		// onConfigurationChanged, so the activity is not recreated.
		Configuration c = new Configuration(vod.getResources().getConfiguration());
		c.orientation = orientation;
		vod.onConfigurationChanged(c);
	}

	/** The comment list of the tab shown. */
	private static AbsListView list(VODActivity vod) {
		// Each comment tab shows its list under this id, so the list is looked up again after a
		// tab switch.
		return (AbsListView) vod.findViewById(R.id.list);
	}
}
