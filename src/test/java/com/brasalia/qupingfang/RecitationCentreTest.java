/*
 * Exercises the recitation centre against TestBackend: reaching it from the main screen, listing
 * three recitations with their banner dots, falling back to the saved answer offline, and
 * downloading rows until the zip is unpacked, mixed into mix.mp4 and backmix.mp4 and recorded in
 * zip.db. The static helpers below are shared with the other recitation tests through static
 * import. Each screen that centre and open build is added to OPEN, which closeAll destroys and
 * empties after a test. fresh has to run before centre, since it starts the backend, clears
 * storage and the download manager and logs a new user in.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalia.qupingfang.db.ZipSqliteOpenHelper;
import com.brasalia.qupingfang.download.DownloadService;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.ZipDBUtil;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The recitation centre's list (online and offline) and a row's download, unzipped and mixed. */
@RunWith(RobolectricTestRunner.class)
public class RecitationCentreTest {

	/** The screens a test opened; destroyed after it. */
	static final List<ActivityController<?>> OPEN = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The returned user id is not needed here; only the side effects of fresh are.
		fresh();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void centreListsTheRecitationsAndOfflineShowsTheSavedList() throws Exception {
		RecitationActivity ra = centre();
		ListView list = (ListView) ra.findViewById(R.id.lv_rectation);
		// Rows appear only after the backend's answer is handled, so the list is polled for up to
		// 10 s rather than read at once.
		waitFor("recitations", () -> list.getChildCount() == 3, 10000);
		// Title, download count and length of the first row are joined so one assertion covers all
		// three text views.
		assertEquals("《静夜思》 30次下载 2秒", text(laidOutRow(ra, 0), R.id.tv_title) + " " + text(laidOutRow(ra, 0), R.id.tv_updownNum)
				+ " " + text(laidOutRow(ra, 0), R.id.tv_secondTime));
		// A row not yet downloaded offers the download and hides the recite button.
		assertEquals(View.VISIBLE, laidOutRow(ra, 0).findViewById(R.id.rl_down).getVisibility());
		assertEquals(View.GONE, laidOutRow(ra, 0).findViewById(R.id.rl_langsong).getVisibility());
		LinearLayout dots = (LinearLayout) ra.findViewById(R.id.ll_point_group);
		ViewPager banner = (ViewPager) ra.findViewById(R.id.vp_logoRectation);
		// Four dots, one per banner page; paging the banner by one moves the enabled state from
		// dot 0 to dot 1.
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		banner.setCurrentItem(banner.getCurrentItem() + 1);
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());

		// offline: the answer saved by the last load; a download only tells that there is no network
		offline();
		// The first controller in OPEN is the MainActivity that centre() built.
		MainActivity main = (MainActivity) OPEN.get(0).get();
		main.findViewById(R.id.rl_readcenter).performClick();
		// open consumes main's next started intent, which is the one the click just produced.
		RecitationActivity offline = open(main, RecitationActivity.class);
		TestApp.idle(100);
		assertEquals(3, ((ListView) offline.findViewById(R.id.lv_rectation)).getChildCount());
		assertEquals("《咏鹅》", text(laidOutRow(offline, 2), R.id.tv_title));
		laidOutRow(offline, 0).findViewById(R.id.rl_down).performClick();
		assertEquals(str(R.string.upload_recordfragment_NO_NETWORK_Examine_NetWork), hud());
		// The offline click must not queue any download in the manager.
		assertTrue(DownloadService.getDownloadManager(offline).getDownloadInfoList().isEmpty());
		// nothing saved: the no-network notice
		SharedPreferencesUtil.saveString("http://api.recite-service.example/index.php?r=recite/index", "");
		main.findViewById(R.id.rl_readcenter).performClick();
		offline = open(main, RecitationActivity.class);
		assertEquals(View.GONE, offline.findViewById(R.id.lv_rectation).getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_no_network_icon).getVisibility());
	}

	@Test
	public void downloadAsksOnMobileThenUnzipsAndComposesBothVideos() throws Exception {
		RecitationActivity ra = centre();
		// download confirms the mobile-network dialog and returns only after both videos are
		// composed.
		File dir = download(ra, 0);
		boolean asked = false;
		// All shown dialogs are scanned because the question need not be the latest dialog by now.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) d.findViewById(R.id.tv_dialog_message);
			asked |= message != null && str(R.string.discover_tv_honeycomb_network).equals(message.getText().toString());
		}
		assertTrue("the mobile-network question", asked);
		// Each file of the chain must be non-empty: the zip, its unpacked audio and video, the PCM
		// files in tmp and the mixed MP3s.
		for (String f : new String[] { "1.zip", "bgm.mp3", "origin.mp3", "video.mp4", "tmp/bgm.pcm", "tmp/leadpcm.pcm",
				"tmp/leadpcmmix.pcm", "MixAudio/leadmp3mix.mp3", "MixAudio/back.mp3" })
			assertTrue(f, new File(dir, f).length() > 0);
		// Rows read as resourceID|filePath|isDownload|title|userID, e.g.
		// "1|<storage>/ququ/1|1|静夜思|<id>"; the row may be written after the videos, hence the
		// wait.
		waitFor("zip.db row", () -> zipRows().contains("1|" + dir.getPath() + "|1|静夜思|" + SharedPreferencesUtil.getString("userID", "")), 5000);
		// Once done, row 0 shows neither download nor progress while row 1 still offers its
		// download.
		assertEquals(View.GONE, laidOutRow(ra, 0).findViewById(R.id.rl_down).getVisibility());
		assertEquals(View.GONE, laidOutRow(ra, 0).findViewById(R.id.rl_dwonloading).getVisibility());
		assertEquals(View.VISIBLE, laidOutRow(ra, 1).findViewById(R.id.rl_down).getVisibility());
	}

	@Test
	public void aFailedDownloadOffersTheDownloadAgain() throws Exception {
		File zip = new File(Environment.getExternalStorageDirectory(), "ququ/1/1.zip");
		// mkdirs makes a directory at the zip's own path, so the zip file cannot be created and
		// the download fails.
		assertTrue(zip.mkdirs()); // the zip cannot be written
		RecitationActivity ra = centre();
		ListView list = (ListView) ra.findViewById(R.id.lv_rectation);
		waitFor("recitations", () -> list.getChildCount() == 3, 10000);
		laidOutRow(ra, 0).findViewById(R.id.rl_down).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor("the failure", () -> str(R.string.discover_again_try).equals(hud()), 10000);
		TestApp.idle(100);
		assertEquals(View.VISIBLE, laidOutRow(ra, 0).findViewById(R.id.rl_down).getVisibility());
		assertEquals(View.GONE, laidOutRow(ra, 0).findViewById(R.id.rl_langsong).getVisibility());
		// The failure handling removed what sat at the zip path, so a retry starts clean.
		assertFalse(zip.exists());
		assertTrue(DownloadService.getDownloadManager(ra).getDownloadInfoList().isEmpty());
	}

	@Test
	public void twoDownloadsAtOnceEachSaveTheirOwnResource() throws Exception {
		RecitationActivity ra = centre();
		ListView list = (ListView) ra.findViewById(R.id.lv_rectation);
		waitFor("recitations", () -> list.getChildCount() == 3, 10000);
		// Row 1 is started first, so row 0's download inside download() runs while row 1's is
		// still going.
		laidOutRow(ra, 1).findViewById(R.id.rl_down).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		// Row folders are named row + 1, so row 1 unpacks into the sibling folder "2".
		File first = download(ra, 0), second = new File(first.getParentFile(), "2");
		waitFor("the second's videos", () -> composed(new File(second, "mixVideo/mix.mp4"))
				&& composed(new File(second, "mixVideo/backmix.mp4")), 60000);
		String user = SharedPreferencesUtil.getString("userID", "");
		waitFor("both zip.db rows", () -> zipRows().containsAll(Arrays.asList("1|" + first + "|1|静夜思|" + user,
				"2|" + second + "|1|春晓|" + user)), 10000);
	}

	// helpers, also used by the other recitation tests

	/**
	 * A new install as far as the recitation needs: a logged-in user, mounted storage without the resources of earlier
	 * tests (the external storage directory outlives a test), no downloads (DownloadService's manager is a static
	 * singleton) and zip.db opened with this test's application (ZipDBUtil keeps its helper in a static field).
	 */
	static String fresh() throws Exception {
		TestBackend.start();
		TestApp.resetStatics();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Recursive delete, since File.delete alone cannot remove a non-empty directory.
		delete(new File(Environment.getExternalStorageDirectory(), "ququ"));
		// Clearing the static through reflection makes the next getDownloadManager build a manager
		// without earlier downloads.
		field(DownloadService.class, "downloadManager").set(null, null);
		field(ZipDBUtil.class, "helper").set(null, new ZipSqliteOpenHelper(RuntimeEnvironment.getApplication()));
		// The id that register answers for a new number becomes the logged-in userID that zip.db
		// rows are checked against.
		String id = register(mobile(), "pass1234");
		SharedPreferencesUtil.saveString("userID", id);
		return id;
	}

	static void closeAll() {
		for (ActivityController<?> c : OPEN) {
			// pause, stop, destroy is the order Robolectric's controller expects to wind an
			// activity down.
			c.pause().stop().destroy();
		}
		// Cleared so the next test does not destroy these controllers a second time.
		OPEN.clear();
	}

	/** Main screen → Discover → reading centre. */
	static RecitationActivity centre() throws Exception {
		// setup() takes MainActivity through create, start and resume, so its views can be
		// clicked.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		OPEN.add(main);
		main.get().findViewById(R.id.bt_discover).performClick();
		// Gives the Discover tab time to show before its reading-centre entry is clicked.
		TestApp.idle(50);
		main.get().findViewById(R.id.rl_readcenter).performClick();
		return open(main.get(), RecitationActivity.class);
	}

	/**
	 * Builds the activity that the given one started last. RecitationActivity's banner thread loops on
	 * SystemClock.sleep(5000), which returns at once under Robolectric's paused clock and floods the main looper, so
	 * its stop flag is set before it starts.
	 */
	static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early if the click started some other screen than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		if (type == RecitationActivity.class) {
			// c.get() exists before setup(), so the flag is in place when onCreate starts the
			// banner thread.
			field(RecitationActivity.class, "isStop").set(c.get(), true);
		}
		OPEN.add(c);
		return c.setup().get();
	}

	/** Downloads the row's resources (confirming the mobile-network question); answers their folder once its videos are made. */
	static File download(RecitationActivity ra, int row) throws Exception {
		ListView list = (ListView) ra.findViewById(R.id.lv_rectation);
		// Waits for the asked row to be laid out, e.g. row 0 needs at least one child.
		waitFor("recitations", () -> list.getChildCount() > row, 10000);
		laidOutRow(ra, row).findViewById(R.id.rl_down).performClick();
		Dialog question = ShadowDialog.getLatestDialog();
		question.findViewById(R.id.btn_dialog_positive).performClick();
		// Confirming must close the question, or later clicks would land on it.
		assertFalse(question.isShowing());
		// Row 0 unpacks into ququ/1, row 1 into ququ/2.
		File dir = new File(Environment.getExternalStorageDirectory(), "ququ/" + (row + 1));
		waitFor("mix.mp4 and backmix.mp4", () -> composed(new File(dir, "mixVideo/mix.mp4"))
				&& composed(new File(dir, "mixVideo/backmix.mp4")), 60000);
		// The row switches to its recite button only after mixing, so this waits separately from
		// the files.
		waitFor("朗诵", () -> laidOutRow(ra, row).findViewById(R.id.rl_langsong).getVisibility() == View.VISIBLE, 10000);
		return dir;
	}

	/** The file is a finished MP4 with a video and an audio track. */
	static boolean composed(File mp4) throws Exception {
		long size = mp4.length();
		Thread.sleep(100);
		// A size of 0, or one that changed over the 100 ms pause, means the file is still being
		// written.
		if (size == 0 || size != mp4.length()) return false;
		Set<String> handlers = new HashSet<>();
		// A half-written or unparsable MP4 throws here and counts as not composed.
		try (FileDataSourceImpl in = new FileDataSourceImpl(mp4)) {
			for (Track t : MovieCreator.build(in).getTracks()) handlers.add(t.getHandler());
		} catch (Exception e) {
			return false;
		}
		// Set equality: the track handler types must be exactly video and sound, so a file with
		// only one, or an extra type, fails.
		return handlers.equals(new HashSet<>(Arrays.asList("vide", "soun")));
	}

	/** The row's view as the list shows it (the one its download updates). */
	static View laidOutRow(RecitationActivity ra, int i) {
		// getChildAt indexes the visible children, which match positions only while the list stays
		// unscrolled.
		return ((ListView) ra.findViewById(R.id.lv_rectation)).getChildAt(i);
	}

	private static List<String> zipRows() {
		List<String> rows = new ArrayList<>();
		// A new helper on each call reads what is committed at that moment, joined in the same
		// order the assertions build.
		try (Cursor c = new ZipSqliteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select resourceID, filePath, isDownload, title, userID from MixVideoinfo", null)) {
			while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|"
					+ c.getString(3) + "|" + c.getString(4));
		}
		return rows;
	}

	private static void delete(File f) {
		// listFiles is null for a plain file or a missing path, which ends the recursion; delete
		// results are ignored.
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}
}
