/*
 * Drives the app's list screens under Robolectric against TestBackend. setUp registers a new
 * account for each test and stores its id as userID, so the screens act as logged in. Each test
 * starts a screen through TestApp and waits until an adapter reaches a row count. It then asserts
 * on row text, started intents, saved preferences and backend answers. The offline() and
 * unreachable() switches lead the screens into their no-network and failure branches. The private
 * helpers reach what a plain click cannot: the pull-to-refresh listener, views in popup windows,
 * and a sideways swipe.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.brasalia.qupingfang.factory.FragmentFactory;
import com.brasalia.qupingfang.fragment.HomeFragment;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists of courses and of the user: home, courses by grade and subject, search with voice input, collections,
 * watch records, replies, notices, lectures.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

	/**
	 * Id that register returned for this test's account; it is stored as userID and passed to the
	 * backend calls that seed data.
	 */
	private String user;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// Screens that check external storage see it mounted instead of absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new process: no fragments, preferences or HUD kept by the last test
		TestApp.resetStatics();
		// register returns the new account's id, which the screens then use as the logged-in user.
		user = register(mobile(), "123456");
		SharedPreferencesUtil.saveString("userID", user);
	}

	@Test
	public void homeListLoadsMoreAndOpensACourse() throws Exception {
		MainActivity main = TestApp.start(MainActivity.class);
		AbsListView list = (AbsListView) main.findViewById(R.id.lv_watch_notes);
		// Home shows a first page of 8 rows; the pull-up load below adds a second page of 8, for
		// 16 in all.
		waitFor("home rows", () -> count(list) == 8, 10000);
		assertEquals("《 拼音 a o e 》", text(row(list, 0), R.id.tv_course_font));
		assertEquals("一年级上", text(row(list, 0), R.id.tv_grade_font));
		pull(list, true);
		waitFor("16 rows", () -> count(list) == 16, 10000);
		// Position 1 of the combined list is course 5. Its title and vu go into the VODActivity
		// intent, and its id is saved as resourceID before the screen starts.
		click(list, 1);
		Intent vod = shadowOf(main).getNextStartedActivity();
		assertEquals(VODActivity.class.getName(), vod.getComponent().getClassName());
		assertEquals("课文 秋天", vod.getStringExtra("title"));
		assertEquals("vu05", vod.getStringExtra("vu"));
		assertEquals("5", SharedPreferencesUtil.getString("resourceID", ""));
	}

	@Test
	public void homeOfflineShowsTheCachedListOrTheNoNetworkIcon() throws Exception {
		// HomeFragment keeps its URL counter in the static tag. Its first value is saved so the
		// offline start can count from the same place and hit the answer cached by the online
		// start.
		Field tag = field(HomeFragment.class, "tag");
		Object first = tag.get(null);
		MainActivity online = TestApp.start(MainActivity.class);
		waitFor("home rows", () -> count((AbsListView) online.findViewById(R.id.lv_watch_notes)) == 8, 10000);
		// the app starts again offline, counting its URLs from the start: the saved answer is shown
		offline();
		// Lets the next MainActivity build its home list again rather than show the rows already
		// loaded.
		clearFragments();
		tag.set(null, first);
		MainActivity main = TestApp.start(MainActivity.class);
		// Offline, the rows come from the saved answer without a request, so a fixed idle is
		// waited instead of polling.
		TestApp.idle(200);
		assertEquals(8, count((AbsListView) main.findViewById(R.id.lv_watch_notes)));
		assertEquals(View.GONE, main.findViewById(R.id.tv_no_network_icon).getVisibility());
		// nothing saved under the next URL
		clearFragments();
		// tag is not reset this time, so the counter moves on to a URL that has no saved answer.
		MainActivity empty = TestApp.start(MainActivity.class);
		TestApp.idle(200);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_network_icon).getVisibility());
		// With nothing cached, the list stays empty and only the no-network icon is shown.
		assertEquals(0, count((AbsListView) empty.findViewById(R.id.lv_watch_notes)));
	}

	@Test
	public void loggedOutRowTapOpensLogin() throws Exception {
		// "-1" is the userID the screens read as logged out.
		SharedPreferencesUtil.saveString("userID", "-1");
		MainActivity main = TestApp.start(MainActivity.class);
		AbsListView list = (AbsListView) main.findViewById(R.id.lv_watch_notes);
		waitFor("home rows", () -> count(list) == 8, 10000);
		click(list, 0);
		TestApp.next(main, LoginActivity.class);
		// A tap that opens login instead of the video screen must not save a resourceID.
		assertEquals("", SharedPreferencesUtil.getString("resourceID", ""));
	}

	@Test
	public void coursesFilterByGradeAndSubjectAndPage() throws Exception {
		MainActivity main = TestApp.start(MainActivity.class);
		main.findViewById(R.id.bt_course).performClick();
		TestApp.idle(100);
		// Factory position 1 is the course tab's fragment, so its view holds the grid the tab
		// shows.
		View course = FragmentFactory.createFragment(1).getView();
		AbsListView grid = (AbsListView) course.findViewById(R.id.lv_watch_notes);
		// Before any filter is picked, the grid's first page holds 10 courses.
		waitFor("all courses", () -> count(grid) == 10, 10000);
		// a filter whose request fails hides the grid until one succeeds
		unreachable(true);
		main.findViewById(R.id.tv_class).performClick();
		inWindows(R.id.bt_class_three).performClick();
		waitFor("failure", () -> course.findViewById(R.id.tv_no_network_icon).getVisibility() == View.VISIBLE, 10000);
		unreachable(false);
		main.findViewById(R.id.tv_class).performClick();
		inWindows(R.id.bt_class_two).performClick();
		// Second grade has 2 courses. The later check shows that the refresh view hidden by the
		// failed request is visible again.
		waitFor("second grade", () -> count(grid) == 2, 10000);
		assertEquals(View.VISIBLE, course.findViewById(R.id.refresh_view).getVisibility());
		assertEquals("二年级", text(main, R.id.tv_class));
		assertEquals("《小蝌蚪找妈妈》", text(row(grid, 0), R.id.tv_course_font));
		main.findViewById(R.id.tv_class).performClick();
		inWindows(R.id.bt_class_one).performClick();
		// Choosing first grade again brings back a full first page of 10.
		waitFor("first grade", () -> count(grid) == 10, 10000);
		main.findViewById(R.id.tv_course).performClick();
		assertFalse(inWindows(R.id.bt_course_math).isEnabled());
		inWindows(R.id.bt_course_chinese).performClick();
		// scrolled before the answer comes
		grid.scrollListBy(grid.getHeight());
		assertEquals("语文", text(main, R.id.tv_course));
		// Scrolling while the request is pending must not disturb the answer: the grid still fills
		// to 10.
		waitFor("first grade, chinese", () -> count(grid) == 10, 10000);
		// a load more offline asks for no page; the next one asks for page 2
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		offline();
		pull(grid, true);
		shadowOf(cm).setActiveNetworkInfo(network);
		// 12 rows are page 1's 10 plus page 2's 2. Had the offline pull moved the page counter on,
		// this pull would ask for page 3 and the count would not reach 12.
		pull(grid, true);
		waitFor("page 2", () -> count(grid) == 12, 10000);
		// a load more that fails adds nothing
		unreachable(true);
		pull(grid, true);
		// A fixed idle instead of waitFor, because the expected outcome is that the count does not
		// change.
		TestApp.idle(1000);
		unreachable(false);
		assertEquals(12, count(grid));
		// Position 11 is the last row of page 2, course 12.
		click(grid, 11);
		Intent vod = shadowOf(main).getNextStartedActivity();
		assertEquals("课文 比尾巴", vod.getStringExtra("title"));
		assertEquals("12", SharedPreferencesUtil.getString("resourceID", ""));
	}

	@Test
	public void searchShowsDefaultsResultsAndOpensOne() throws Exception {
		MainActivity main = TestApp.start(MainActivity.class);
		// The title icon opens a popup; its search entry lives in that popup's window, so
		// inWindows finds it.
		main.findViewById(R.id.iv_icon).performClick();
		inWindows(R.id.iv_search1).performClick();
		SearchContentActivity search = TestApp.next(main, SearchContentActivity.class);
		AbsListView defaults = (AbsListView) search.findViewById(R.id.lv_search_default);
		// The default list shows 10 titles before anything is typed.
		waitFor("default list", () -> count(defaults) == 10, 10000);
		((EditText) search.findViewById(R.id.edt_search_name)).setText("古诗");
		AbsListView videos = (AbsListView) search.findViewById(R.id.lv_search_video);
		waitFor("results", () -> count(videos) == 4, 10000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.fl_search_info).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.fl_search_default).getVisibility());
		assertEquals("《古诗 静夜思》", text(row(videos, 0), R.id.tv_search_title));
		click(videos, 0);
		Intent vod = shadowOf(search).getNextStartedActivity();
		assertEquals("vu10", vod.getStringExtra("vu"));
		// Search results pass the course id in the intent as the resourceID extra, rather than
		// saving it in preferences as the home list does.
		assertEquals("10", vod.getStringExtra("resourceID"));
		// a tap on a default title searches it
		click(defaults, 1);
		assertEquals("课文 秋天", text(search, R.id.edt_search_name));
		waitFor("its result", () -> count(videos) == 1, 10000);
	}

	@Test
	public void noMatchShowsRecommendationsAndVoiceFillsTheBox() throws Exception {
		// Sets the words that dictation hands back. It is cleared in finally, so a failing assert
		// cannot leave it set for later tests in the same JVM.
		System.setProperty("iflytek.phrase", "数学。思维。");
		try {
			SearchContentActivity search = TestApp.start(SearchContentActivity.class);
			AbsListView defaults = (AbsListView) search.findViewById(R.id.lv_search_default);
			waitFor("default list", () -> count(defaults) == 10, 10000);
			search.findViewById(R.id.iv_speech).performClick();
			// Pressing the mic first shows the begin prompt as a toast; the recognised text
			// arrives only after the looper idles.
			assertEquals(search.getString(R.string.text_begin), ShadowToast.getTextOfLatestToast());
			TestApp.idle(100);
			// the recogniser's two sentences, their punctuation stripped, are typed in and searched: no course, only a lecture
			assertEquals("数学思维", text(search, R.id.edt_search_name));
			AbsListView recommended = (AbsListView) search.findViewById(R.id.lv_search_notall);
			// A query with no course match shows the recommendation panel with 10 rows, in place
			// of results.
			waitFor("recommendations", () -> count(recommended) == 10, 10000);
			assertEquals(View.VISIBLE, search.findViewById(R.id.fl_search_notall).getVisibility());
			assertEquals(View.GONE, search.findViewById(R.id.fl_search_info).getVisibility());
			click(recommended, 0);
			assertEquals(VODActivity.class.getName(),
					shadowOf(search).getNextStartedActivity().getComponent().getClassName());
			// The clear button empties the box and returns to the default panel.
			search.findViewById(R.id.ivDeleteText).performClick();
			assertEquals(View.VISIBLE, search.findViewById(R.id.fl_search_default).getVisibility());
			assertEquals(View.GONE, search.findViewById(R.id.fl_search_notall).getVisibility());
			// the next dictation fills the cleared box with its own words only
			System.setProperty("iflytek.phrase", "古诗。");
			search.findViewById(R.id.iv_speech).performClick();
			TestApp.idle(100);
			assertEquals("古诗", text(search, R.id.edt_search_name));
		} finally {
			System.clearProperty("iflytek.phrase");
		}
	}

	@Test
	public void collectionsOpenRemoveOneClearAndGoHome() throws Exception {
		// Seeds three collections on the server in the order 2, 3, 4 before the screen opens.
		for (String id : new String[] {"2", "3", "4"}) call("resource/collection", "resource_id", id, "user_id", user);
		MyCollectActivity collect = fromPersonalTab(R.id.scv_wdsc, MyCollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		waitFor("collections", () -> count(list) == 3, 10000);
		assertEquals("识字 金木水火土", text(row(list, 0), R.id.tv_notes_title));
		// The list is newest first, so position 2 is course 2, the first one collected.
		click(list, 2);
		Intent vod = shadowOf(collect).getNextStartedActivity();
		assertEquals("2", vod.getStringExtra("resourceID"));
		assertEquals("vu02", vod.getStringExtra("vu"));
		// Swiping row 1 (course 3) removes it on the server as well. The my-collections answer
		// afterwards holds 2.
		halfSwipe(list, 1);
		waitFor("row removed", () -> count(list) == 2, 10000);
		assertEquals("识字 金木水火土", text(row(list, 0), R.id.tv_notes_title));
		assertEquals(2, new JSONObject(call("user/my-collections&user_id=" + user)).getJSONArray("data").length());
		collect.findViewById(R.id.tv_cancel).performClick();
		// The clear button asks for confirmation in a dialog; only its positive button empties the
		// list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		// desc_rl is the empty-state panel shown once nothing is left.
		waitFor("cleared", () -> collect.findViewById(R.id.desc_rl).getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, new JSONObject(call("user/my-collections&user_id=" + user)).getJSONArray("data").length());
		// The home button sets the mark flag and finishes this screen. MainShellTest shows that
		// MainActivity switches to home on resume when the flag is set.
		collect.findViewById(R.id.btn_indexgoom).performClick();
		assertTrue(SharedPreferencesUtil.getBoolean("mark", false));
		started(collect, MainActivity.class);
		assertTrue(collect.isFinishing());
	}

	@Test
	public void loggedOutCollectionsAndRecordsOpenLogin() throws Exception {
		SharedPreferencesUtil.saveString("userID", "-1");
		// Both personal lists open login at once when the user is logged out.
		TestApp.next(TestApp.start(MyCollectActivity.class), LoginActivity.class);
		TestApp.next(TestApp.start(WatchNotesActivity.class), LoginActivity.class);
	}

	@Test
	public void watchRecordsListRemoveOneClearAndGoHome() throws Exception {
		WatchNotesActivity none = TestApp.start(WatchNotesActivity.class);
		// A new account has no watch records, so the empty state shows.
		waitFor("no records", () -> none.findViewById(R.id.desc_rl).getVisibility() == View.VISIBLE, 10000);
		pull(none.findViewById(R.id.lv_watch_notes), false);
		// A pull-down on the empty list, then an idle of more than 2 s, so that the refresh's
		// delayed work runs out before the next step.
		TestApp.idle(2100);
		// the server records a view when the video screen loads the course
		for (String id : new String[] {"5", "6"}) call("resource/get-resource-info", "resource_id", id, "user_id", user);
		WatchNotesActivity notes = fromPersonalTab(R.id.scv_gkjl, WatchNotesActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.lv_watch_notes);
		waitFor("records", () -> count(list) == 2, 10000);
		// Newest first: course 6, viewed last, is row 0, and removing it leaves course 5.
		assertEquals("课文 小小的船", text(row(list, 0), R.id.tv_notes_title));
		halfSwipe(list, 0);
		waitFor("row removed", () -> count(list) == 1, 10000);
		assertEquals("课文 秋天", text(row(list, 0), R.id.tv_notes_title));
		notes.findViewById(R.id.tv_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor("cleared", () -> notes.findViewById(R.id.desc_rl).getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, new JSONObject(call("user/view-records&user_id=" + user)).getJSONArray("data").length());
		notes.findViewById(R.id.btn_home).performClick();
		assertTrue(SharedPreferencesUtil.getBoolean("mark", false));
		started(notes, MainActivity.class);
	}

	@Test
	public void repliesShowTheRepliersNameOrNone() throws Exception {
		// Two more accounts with nicknames set act as repliers, so each row can be matched to its
		// replier.
		String other = register(mobile(), "123456"), third = register(mobile(), "123456");
		call("user/user-info", "user_id", other, "nick_name", "小红");
		call("user/user-info", "user_id", third, "nick_name", "小刚");
		replyToANewComment(other, "谢谢");
		Activity center = messageCenter();
		center.findViewById(R.id.re_friends_comment).performClick();
		MyCommentActivity replies = TestApp.next(center, MyCommentActivity.class);
		ListView list = (ListView) replies.findViewById(R.id.lv_comment);
		waitFor("replies", () -> count(list) == 1, 10000);
		assertEquals("小红", text(row(list, 0), R.id.tv_name));
		// The content is a fixed lead-in followed by the reply text, with the spacing shown here.
		assertEquals(" 回复了您的评论  谢谢", text(row(list, 0), R.id.tv_content));
		// a reply from another user shows when the list is opened again, each beside its replier's name
		replyToANewComment(third, "赞");
		ListView again = (ListView) TestApp.start(MyCommentActivity.class).findViewById(R.id.lv_comment);
		waitFor("two replies", () -> count(again) == 2, 10000);
		// The newest reply is row 0.
		assertEquals("小刚", text(row(again, 0), R.id.tv_name));
		assertEquals(" 回复了您的评论  赞", text(row(again, 0), R.id.tv_content));
		assertEquals("小红", text(row(again, 1), R.id.tv_name));
		// the replier got none
		SharedPreferencesUtil.saveString("userID", other);
		MyCommentActivity none = TestApp.start(MyCommentActivity.class);
		waitFor("no replies", () -> none.findViewById(R.id.tv_no_comment).getVisibility() == View.VISIBLE, 10000);
	}

	@Test
	public void noticesOpenOne() throws Exception {
		// A true push1_success means an unread notice. The centre shows its dot, and opening the
		// notices sets the flag back to false.
		SharedPreferencesUtil.saveBoolean("push1_success", true);
		Activity center = messageCenter();
		assertEquals(View.VISIBLE, center.findViewById(R.id.iv_message_hint_sys).getVisibility());
		center.findViewById(R.id.re_friends_sys).performClick();
		assertFalse(SharedPreferencesUtil.getBoolean("push1_success", true));
		SystemMessageCenterActivity notices = TestApp.next(center, SystemMessageCenterActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.lv_system_list);
		waitFor("notices", () -> count(list) == 3, 10000);
		click(list, 2);
		SystemMessageContentActivity notice = TestApp.next(notices, SystemMessageContentActivity.class);
		assertTrue(text(notice, R.id.ll_ll_tv).startsWith("欢迎来到趣评坊"));
	}

	@Test
	public void lecturesSignUpAndDetails() throws Exception {
		MainActivity main = TestApp.start(MainActivity.class);
		main.findViewById(R.id.bt_discover).performClick();
		TestApp.idle(100);
		main.findViewById(R.id.re_weifare).performClick();
		PublicLectureActivity lectures = TestApp.next(main, PublicLectureActivity.class);
		ListView list = (ListView) lectures.findViewById(R.id.lv_public_lecture);
		waitFor("lectures", () -> count(list) == 3, 10000);
		View first = row(list, 0);
		assertEquals("地点：北京市东城区少年宫", text(first, R.id.tv_actionaddress));
		first.findViewById(R.id.btn_joinAction).performClick();
		// Signing up from the list row shows a confirmation toast.
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		click(list, 0);
		// Tapping the row itself, not its button, opens the details screen with the same title and
		// address.
		PublicLectureDetailsActivity details = TestApp.next(lectures, PublicLectureDetailsActivity.class);
		assertEquals("如何培养孩子的阅读习惯", text(details, R.id.tv_title));
		assertEquals("地点：北京市东城区少年宫", text(details, R.id.tv_address));
		details.findViewById(R.id.btn_signup).performClick();
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		// a lecture with no address
		click(list, 1);
		details = TestApp.next(lectures, PublicLectureDetailsActivity.class);
		// A lecture without an address shows a fixed placeholder after the label.
		assertEquals("地点：待定", text(details, R.id.tv_address));
	}

	@Test
	public void myLecturesListsTheSignUpsOrNone() throws Exception {
		// The new account has signed up for nothing. userID "1" names an account that the backend
		// holds with 2 sign-ups.
		MyLecturesActivity none = TestApp.start(MyLecturesActivity.class);
		waitFor("none", () -> none.findViewById(R.id.desc_rl).getVisibility() == View.VISIBLE, 10000);
		SharedPreferencesUtil.saveString("userID", "1");
		MyLecturesActivity mine = TestApp.start(MyLecturesActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_lectures_list);
		waitFor("lectures", () -> count(list) == 2, 10000);
		assertEquals("《如何培养孩子的阅读习惯》", text(row(list, 0), R.id.tv_notes_title));
		// online, a request that throws says it failed
		unreachable(true);
		TestApp.start(MyLecturesActivity.class);
		// The failure reaches the user only as HUD text, so hud() is polled until it matches the
		// failure string.
		waitFor("failure", () -> str(R.string.loading_failure).equals(hud()), 10000);
		unreachable(false);
	}

	/**
	 * Opens the personal tab and then the entry with the given id, returning the screen that this
	 * entry starts.
	 */
	private static <T extends Activity> T fromPersonalTab(int entry, Class<T> screen) throws Exception {
		MainActivity main = TestApp.start(MainActivity.class);
		main.findViewById(R.id.bt_personal_info).performClick();
		TestApp.idle(100);
		main.findViewById(entry).performClick();
		return TestApp.next(main, screen);
	}

	/** A new comment of the user on course 22, and the replier's answer to it. */
	private void replyToANewComment(String replier, String content) throws Exception {
		// Posts the user's comment on course 22 and reads it back. Index 0 is taken to be the
		// comment just posted, so the list is assumed to come newest first.
		call("resource/comment", "resource_id", "22", "user_id", user, "content", "好");
		String id = new JSONObject(call("resource/comment&resource_id=22")).getJSONArray("data").getJSONObject(0)
				.getJSONObject("content").getString("id");
		// repeat_id marks the replier's comment as an answer to the user's comment.
		call("resource/comment", "resource_id", "22", "user_id", replier, "repeat_id", id, "content", content);
	}

	private static Activity messageCenter() {
		MainActivity main = TestApp.start(MainActivity.class);
		main.findViewById(R.id.iv_images_mail).performClick();
		// The message centre is started for a result with request code 100, not as a plain start.
		assertEquals(100, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		return TestApp.next(main, MessageCenterActivity.class);
	}

	/** Drags the row sideways over half the list's width and lets go, as a finger would. */
	private static void halfSwipe(ListView list, int position) throws Exception {
		// getChildAt counts only laid-out children, so the row must be on screen before it can be
		// swiped.
		waitFor("rows laid out", () -> list.getChildCount() > position, 5000);
		View row = list.getChildAt(position);
		// The finger moves from 10% to 60% of the width, half the list's width, on the row's
		// vertical middle. At 360 px wide it goes 36 to 126 to 216.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.1f, to = list.getWidth() * 0.6f;
		long t = SystemClock.uptimeMillis();
		// All four events share the down time t and step 20 ms apart, as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + to) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** The pull of the screen's PullToRefreshLayout, up past its footer or down past its header, as a drag calls it. */
	private static void pull(View list, boolean up) throws Exception {
		PullToRefreshLayout layout = null;
		// The view must sit inside a PullToRefreshLayout; the walk goes up the parents until it
		// finds one.
		for (View v = list; layout == null; v = (View) v.getParent()) {
			if (v instanceof PullToRefreshLayout) layout = (PullToRefreshLayout) v;
		}
		PullToRefreshLayout.OnRefreshListener listener =
				(PullToRefreshLayout.OnRefreshListener) field(PullToRefreshLayout.class, "listener").get(layout);
		if (up) listener.onLoadMore(layout);
		else listener.onRefresh(layout);
	}

	/** A view of the topmost window (popup, dialog or activity) that holds it. */
	private static View inWindows(int id) {
		// Window views are in the order they were added. Searching from the end finds the newest
		// window first, so a popup or dialog wins over the activity beneath it.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null) return v;
		}
		throw new AssertionError("no window shows " + id);
	}
}
