/*
 * Drives the my-recordings screen in Robolectric. Each test starts from the user returned by
 * fresh() and seeds data in one of two ways: take() writes a file and a RecordVideo row, and
 * uploaded() creates a server record. The test then opens the screen through the personal tab,
 * clicks rows and buttons, and waits for hud text, list counts or server state to change. Local
 * takes are checked through RecordVideoDao and uploaded ones through
 * recite/get-recite-composed-list. tearDown calls closeAll after every test.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.RecitationCentreTest.*;
import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.fragment.LocalRecordFragment;
import com.brasalia.qupingfang.fragment.MyRecordFragment;
import com.brasalia.qupingfang.fragment.UploadedRecordFragment;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My recordings from the personal tab (MyRecordFragment): the local tab (list, upload, edit and
 * delete), the uploaded tab (list, play, share, load more, delete) and watching a local take (WatchLocalVideoActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordingsTest {

	/**
	 * Owner of every take and server record a test seeds; reset by setUp before each test.
	 */
	private String user;

	@Before
	public void setUp() throws Exception {
		user = fresh();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void localTakesListNewestFirstAndUploadSendsTheFile() throws Exception {
		take("2", "春晓", "a.mp4");
		File file = take("1", "静夜思", "b.mp4");
		// Added last, so with newest-first ordering this take is row 0, and the first upload below
		// targets it.
		take("99", "无此篇", "c.mp4");
		MyRecordFragment mine = myRecordings();
		assertEquals(str(R.string.recordfragment_tv_title_content), text(mine, R.id.tv_title_content));
		ListView list = (ListView) mine.findViewById(R.id.lv_localrecord);
		waitFor("three takes", () -> list.getChildCount() == 3, 5000);
		// take() stores VideoTime "65000", shown as 1 minute 5 seconds; row 1 is the middle
		// insert, recite 1.
		assertEquals("《静夜思》 1分钟5秒", text(list.getChildAt(1), R.id.tv_title) + " " + text(list.getChildAt(1), R.id.tv_videotime));
		assertEquals("《春晓》", text(list.getChildAt(2), R.id.tv_title));
		// a take the server does not know is refused and stays
		list.getChildAt(0).findViewById(R.id.btn_upload).performClick();
		waitFor("refused", () -> str(R.string.local_recordfragment_tv_upload_defeated).equals(hud()), 10000);
		// The refused take keeps its row, so all three remain.
		assertEquals(3, list.getChildCount());

		list.getChildAt(1).findViewById(R.id.btn_upload).performClick();
		waitFor("uploaded", () -> str(R.string.local_recordfragment_tv_upload_succeed).equals(hud()), 10000);
		// The short idle lets the list redraw before the row count drops from three to two.
		TestApp.idle(100);
		assertEquals(2, list.getChildCount());
		assertEquals("《春晓》", text(list.getChildAt(1), R.id.tv_title));
		// take() writes iSUpload "0"; querying with "1" finds only the row the successful upload
		// changed.
		List<RecordVideoInfo> sent = dao().VideoInfoAll("1", 10, 0);
		assertEquals(1, sent.size());
		JSONObject onServer = serverList().getJSONObject(0);
		assertEquals("0", onServer.getString("code"));
		// The server keeps the id the app stored in letv_id for this take.
		assertEquals(sent.get(0).letv_id, onServer.getJSONObject("data").getString("video_id"));
		assertEquals("静夜思", onServer.getJSONObject("data").getString("video_name"));
		// The server's file_md5, lowercased, must equal the digest of the exact bytes take() wrote
		// to b.mp4.
		assertEquals(md5(Files.readAllBytes(file.toPath())), onServer.getJSONObject("data").getString("file_md5").toLowerCase());
	}

	@Test
	public void editModeSelectsAndDeletesRowsAndFiles() throws Exception {
		// Newest first: "newer" (静夜思) is row 0 and "older" (春晓) is row 1.
		File older = take("2", "春晓", "a.mp4"), newer = take("1", "静夜思", "b.mp4");
		MyRecordFragment mine = myRecordings();
		View local = tab(mine, LocalRecordFragment.class);
		ListView list = (ListView) local.findViewById(R.id.lv_localrecord);
		// In the title bar, tv_cancel acts as the edit/done toggle; its text flips between the two
		// strings.
		TextView edit = (TextView) mine.findViewById(R.id.tv_cancel);
		assertEquals(str(R.string.local_recordfragment_tv_compile), edit.getText().toString());
		edit.performClick();
		TestApp.idle(100);
		assertEquals(str(R.string.local_recordfragment_tv_complete), edit.getText().toString());
		assertEquals(View.VISIBLE, local.findViewById(R.id.rl_recite_menu).getVisibility());
		// In edit mode each row's upload button is hidden.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_upload).getVisibility());
		View delete = local.findViewById(R.id.rl_delete_recite);
		delete.performClick();
		// With nothing ticked, delete only shows a hint and opens no dialog.
		assertEquals(str(R.string.local_recordfragment_tv_delete_video), hud());

		// Ticking row 1 selects "older", so confirming removes a.mp4 and leaves b.mp4.
		list.performItemClick(list.getChildAt(1), 1, 1);
		TestApp.idle(100);
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_select_recite)).isChecked());
		delete.performClick();
		assertEquals("确定删除这1个朗诵视频吗？", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		TestApp.idle(100);
		assertEquals(1, list.getChildCount());
		assertFalse(older.exists());
		assertTrue(newer.exists());
		// rl_slelect ticks every remaining row, so the next confirmed delete empties the list.
		local.findViewById(R.id.rl_slelect).performClick();
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		TestApp.idle(100);
		assertEquals(0, list.getChildCount());
		assertFalse(newer.exists());
		// After both deletes no row with flag "0" is left in the database.
		assertTrue(dao().VideoInfoAll("0", 10, 0).isEmpty());
		// A second click leaves edit mode and hides the menu again.
		edit.performClick();
		assertEquals(str(R.string.local_recordfragment_tv_compile), edit.getText().toString());
		assertEquals(View.GONE, local.findViewById(R.id.rl_recite_menu).getVisibility());
	}

	@Test
	public void watchingALocalTakePlaysItAndReturnsWhenDone() throws Exception {
		File file = take("1", "静夜思", "b.mp4");
		MyRecordFragment mine = myRecordings();
		ListView list = (ListView) mine.findViewById(R.id.lv_localrecord);
		waitFor("the take", () -> list.getChildCount() == 1, 5000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tapped row's file path is passed as the "urlpath" extra.
		WatchLocalVideoActivity watch = open(mine, WatchLocalVideoActivity.class);
		assertEquals(file.getPath(), watch.getIntent().getStringExtra("urlpath"));
		assertEquals(View.GONE, watch.findViewById(R.id.fl_action_video).getVisibility());
		VideoView video = (VideoView) watch.findViewById(R.id.videoView);
		assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
		// Robolectric never prepares or finishes a video, so the listeners the activity registered
		// are fired by hand.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		waitFor("loading", () -> "正在加载视频中...".equals(hud()), 5000);
		waitFor("playing", video::isPlaying, 5000);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		waitFor("done", () -> "播放完毕，3秒后返回".equals(hud()), 5000);
		// The screen stays open after completion and finishes only after the announced delay,
		// hence the 8 s wait.
		assertFalse(watch.isFinishing());
		waitFor("back", watch::isFinishing, 8000);
		// left at once after the player is ready: playback does not start on the closed screen
		list.performItemClick(list.getChildAt(0), 0, 0);
		watch = open(mine, WatchLocalVideoActivity.class);
		shadowOf((VideoView) watch.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(null);
		watch.findViewById(R.id.back).performClick();
		// The last opened controller is popped from OPEN and destroyed here; the idle then lets
		// any delayed start run against the closed screen.
		OPEN.remove(OPEN.size() - 1).pause().stop().destroy();
		TestApp.idle(1500);
	}

	@Test
	public void uploadedTabListsPlaysSharesAndLoadsTheNextPage() throws Exception {
		File local = take("1", "静夜思", "b.mp4");
		// Seven records whose video was never sent, plus two sent ones below: nine in all, of
		// which the first page shows eight.
		for (int i = 0; i < 7; i++) uploaded("3", false);
		// Created last, night (recite 1) and spring (recite 2) head the list as rows 0 and 1.
		String spring = uploaded("2", true), night = uploaded("1", true);
		MyRecordFragment mine = myRecordings();
		ListView list = uploadedTab(mine, 8);
		assertEquals("《静夜思》 《春晓》", text(list.getChildAt(0), R.id.tv_title) + " " + text(list.getChildAt(1), R.id.tv_title));
		// Row 2 is a record without its video: the title reads "under audit", share is disabled
		// and location1 is the icon.
		assertEquals(str(R.string.upload_recordfragment_tv_being_audit), text(list.getChildAt(2), R.id.tv_title));
		assertFalse(list.getChildAt(2).findViewById(R.id.btn_share).isEnabled());
		assertEquals(R.drawable.location1, shadowOf(list.getChildAt(2).findViewById(R.id.iv_video_Ico).getBackground())
				.getCreatedFromResId());

		// Recite 1 also has the local take from the start of the test, so tapping it opens that
		// file rather than the online player.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(local.getPath(), started(mine, WatchLocalVideoActivity.class).getStringExtra("urlpath"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent online = shadowOf(mine).peekNextStartedActivity();
		// Recite 2 has no local take, so it goes to the online player; vu is "rc" followed by the
		// video id.
		assertEquals("YOUR_LETV_USER_UNIQUE rc" + spring, online.getStringExtra("uu") + " " + online.getStringExtra("vu"));
		OnlinePlayerActivity player = open(mine, OnlinePlayerActivity.class);
		// Once built, the player has put exactly one child into layout_player.
		assertEquals(1, ((RelativeLayout) player.findViewById(R.id.layout_player)).getChildCount());

		list.getChildAt(0).findViewById(R.id.btn_share).performClick();
		// Sharing starts a chooser; the wrapped ACTION_SEND text carries the title and a share
		// link ending in the video id.
		Intent send = started(mine, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
				.matches(".*《静夜思》.*http://share.recite.example/resource/recite.html\\?id=" + night));

		// pulled up at its end, the list asks for the next page: all nine
		list.setSelection(7);
		// Row 7, the last of the first page, is now in view, so the drag below is an upward pull
		// at the list's end.
		TestApp.idle(100);
		View pull = tab(mine, UploadedRecordFragment.class).findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// One timestamp for all four events: press at y 400, move to 350, then to 0, and release
		// at 0.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 350 },
				{ MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		// The second page adds the ninth record.
		waitFor("the next page", () -> count(list) == 9, 15000);
	}

	@Test
	public void uploadedDeleteAsksAndNeedsALogin() throws Exception {
		// Created first, keep is row 1; the recite 2 record is row 0.
		String keep = uploaded("1", true);
		uploaded("2", true);
		MyRecordFragment mine = myRecordings();
		ListView list = uploadedTab(mine, 2);
		TextView edit = (TextView) mine.findViewById(R.id.tv_cancel);
		edit.performClick();
		TestApp.idle(100);
		assertEquals(str(R.string.local_recordfragment_tv_complete), edit.getText().toString());
		// In edit mode each row's share button is hidden.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_share).getVisibility());
		View delete = tab(mine, UploadedRecordFragment.class).findViewById(R.id.rl_delete_recite);
		// all ticked, one unticked, all unticked: none is selected, then one
		View all = tab(mine, UploadedRecordFragment.class).findViewById(R.id.rl_slelect);
		all.performClick();
		TestApp.idle(100);
		list.performItemClick(list.getChildAt(1), 1, 1);
		all.performClick();
		TestApp.idle(100);
		// Only row 0, the recite 2 record, is ticked, so the confirmed delete leaves keep on the
		// server.
		list.performItemClick(list.getChildAt(0), 0, 0);
		delete.performClick();
		assertEquals("确定删除这1个朗诵视频吗？", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor("deleted on the server", () -> serverList().length() == 1, 5000);
		assertEquals(keep, serverList().getJSONObject(0).getJSONObject("data").getString("video_id"));
		// The tab reloads its list from the server after the delete.
		waitFor("reloaded", () -> count(list) == 1, 5000);

		// logged out, the delete opens the login and removes nothing
		list.performItemClick(list.getChildAt(0), 0, 0);
		delete.performClick();
		// "-1" marks the user as logged out; it is set after the dialog opens, so the confirm sees
		// no login.
		SharedPreferencesUtil.saveString("userID", "-1");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		started(mine, LoginActivity.class);
		TestApp.idle(600);
		// Nothing was deleted: the server still holds one record.
		assertEquals(1, serverList().length());
	}

	@Test
	public void uploadedTabOfflineTogglesEditing() throws Exception {
		// Sets up no network for this test.
		offline();
		MyRecordFragment mine = myRecordings();
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1);
		TextView edit = (TextView) mine.findViewById(R.id.tv_cancel);
		edit.performClick();
		// Two clicks switch editing on and off again; the no-network hint comes from the tab's
		// load attempt.
		edit.performClick();
		assertEquals(str(R.string.local_recordfragment_tv_compile), edit.getText().toString());
		assertEquals(str(R.string.upload_recordfragment_tv_NO_NETWORK), hud());
	}

	/** Personal tab → my recordings. */
	private static MyRecordFragment myRecordings() throws Exception {
		// The controller is added to OPEN so that closeAll in tearDown destroys it.
		OPEN.add(LoginTest.personalTab());
		Activity main = OPEN.get(OPEN.size() - 1).get();
		main.findViewById(R.id.scv_wdls).performClick();
		// Builds the screen that the my-recordings row started.
		MyRecordFragment mine = open(main, MyRecordFragment.class);
		TestApp.idle(100);
		return mine;
	}

	/**
	 * Switches the pager to page 1 (uploaded) and waits up to 10 s for exactly rows entries.
	 */
	private static ListView uploadedTab(MyRecordFragment mine, int rows) throws Exception {
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = (ListView) mine.findViewById(R.id.pl_listview);
		waitFor(rows + " uploaded", () -> count(list) == rows, 10000);
		TestApp.idle(100);
		return list;
	}

	/** A tab's view (both tabs have views with the same ids). */
	private static View tab(MyRecordFragment mine, Class<?> type) {
		for (Fragment f : mine.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return f.getView();
		return null;
	}

	/** A saved take as the take screen's save leaves it: its file and its RecordVideo row (65 s long). */
	private File take(String reciteId, String title, String name) throws Exception {
		// Files go under ququ/<reciteId>/mixVideo on external storage, and the row records that
		// directory.
		File dir = new File(Environment.getExternalStorageDirectory(), "ququ/" + reciteId + "/mixVideo");
		dir.mkdirs();
		File file = new File(dir, name);
		// The content includes the title, so each take's bytes and MD5 differ.
		Files.write(file.toPath(), ("a take of " + title).getBytes("UTF-8"));
		RecordVideoInfo info = new RecordVideoInfo();
		info.recite_id = reciteId;
		info.user_id = user;
		info.VideoName = title;
		info.Time = "2026/12/16 10:00";
		info.VideoDirectory = dir.getPath();
		info.VideorealName = name;
		info.VideoSize = "" + file.length();
		// Milliseconds: 65000 is shown as 1分钟5秒.
		info.VideoTime = "65000";
		// "0" marks the take as not uploaded yet.
		info.iSUpload = "0";
		assertTrue(dao().AddVideoInfo(info));
		return file;
	}

	/** A take uploaded to the server (recite/upload), with its video sent or still awaited ("105"); answers its id. */
	private String uploaded(String reciteId, boolean sent) throws Exception {
		// Registers the upload with a 9-byte size and reads back the server's videoId.
		String id = new JSONObject(call("recite/upload", "user_id", user, "recite_id", reciteId, "video_file",
				"t.mp4", "video_file_size", "9")).getJSONObject("data").getString("videoId");
		if (sent) {
			// Sending the video bytes to the backend's /upload/<id> completes the record; without
			// it the record lists as under audit.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/upload/" + id).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write("a video".getBytes("UTF-8"));
			}
			// The backend must accept the bytes, otherwise the record would stay without a video.
			assertEquals(200, c.getResponseCode());
		}
		return id;
	}

	private JSONArray serverList() throws Exception {
		// A size of 20 covers the nine records the largest test creates.
		return new JSONObject(call("recite/get-recite-composed-list", "user_id", user, "size", "20"))
				.getJSONArray("data");
	}

	private static RecordVideoDao dao() {
		return new RecordVideoDao(RuntimeEnvironment.getApplication());
	}

	private static String md5(byte[] b) throws Exception {
		// With BigInteger sign 1 the digest reads as positive, and %032x pads it to 32 hex digits
		// with leading zeros kept.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
	}
}
