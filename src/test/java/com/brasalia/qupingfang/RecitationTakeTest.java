/*
 * Records takes in VideoRecitationActivity over the freshly downloaded first recitation, with
 * Robolectric's AudioRecord fed a constant voice at real-time pace so tmp/source.pcm grows. The
 * tests cover finishing a take into a new MP4 in mixVideo and saving it to the recording database,
 * the demo reading, redo and leave prompts, and a mix made to fail by removing tmp/bgm.pcm. setUp
 * calls fresh from RecitationCentreTest and installs the audio source; tearDown closes the screens
 * and removes the source. startTake sets dir, which each test reads afterwards.
 */
package com.brasalia.qupingfang;

import static com.brasalia.qupingfang.RecitationCentreTest.*;
import static com.brasalia.qupingfang.TestApp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.fragment.MyRecordFragment;
import com.brasalia.qupingfang.view.CustomProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recording a take over the downloaded video (VideoRecitationActivity), finishing and saving it. */
@RunWith(RobolectricTestRunner.class)
public class RecitationTakeTest {

	/** The voice the microphone hears: 16-bit samples of 3000 (LE b8 0b), delivered in real time. */
	private static final byte[] VOICE = { (byte) 0xb8, 0x0b };

	/**
	 * The logged-in id from fresh, expected in the saved recording row.
	 */
	private String user;
	/**
	 * Folder of the downloaded first recitation, ququ/1; set by startTake.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		user = fresh();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				try {
					// Paces delivery at 88200 bytes per second, e.g. 8820 bytes sleep 100 ms; the
					// floor of 1 ms keeps small reads from returning instantly.
					Thread.sleep(Math.max(1, size * 1000L / 88200));
				} catch (InterruptedException e) {
					// An interrupted read delivers no bytes.
					return 0;
				}
				// Alternating the two bytes makes every 16-bit sample equal VOICE, as long as
				// offset is even.
				for (int i = 0; i < size; i++) buffer[offset + i] = VOICE[i % 2];
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		closeAll();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void takeIsRecordedOverTheVideoFinishedAndSaved() throws Exception {
		VideoRecitationActivity take = startTake();
		VideoView video = (VideoView) take.findViewById(R.id.videoView);
		// While recording, the take plays the background mix.
		assertEquals(new File(dir, "mixVideo/backmix.mp4").getPath(), shadowOf(video).getVideoURIString());
		// the player tells the video's length (2 s): the take stops there
		shadowOf(video).getOnPreparedListener().onPrepared(player(2000));
		assertEquals("/00:02", text(take, R.id.tv_recordtotaltime));
		waitFor("录制完成", () -> str(R.string.discover_Record_finish).equals(text(take, R.id.tv_tag)), 6000);
		File source = new File(dir, "tmp/source.pcm");
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(source)) {
			assertEquals(4, in.read(head));
		}
		// The first two recorded samples must be the microphone's bytes unchanged.
		assertArrayEquals(new byte[] { VOICE[0], VOICE[1], VOICE[0], VOICE[1] }, head);

		take.findViewById(R.id.btn_finish).performClick();
		// The filter drops the two downloaded videos, so exactly one file, the take's output, must
		// remain.
		File[] outs = new File(dir, "mixVideo").listFiles((d, n) -> !n.equals("mix.mp4") && !n.equals("backmix.mp4"));
		assertEquals(1, outs.length);
		File out = outs[0];
		waitFor("the take's video", () -> composed(out), 60000);
		// The mixed PCM must cover at least the whole recorded voice.
		assertTrue(new File(dir, "tmp/mix.pcm").length() >= source.length());
		assertEquals(View.VISIBLE, take.findViewById(R.id.rl_save).getVisibility());
		assertEquals(View.GONE, take.findViewById(R.id.rl_action).getVisibility());
		// Audition switches the player to the take's own video.
		take.findViewById(R.id.btn_audition).performClick();
		assertEquals(out.getPath(), shadowOf(video).getVideoURIString());

		// Gives the mixed MP3 a 2100 ms duration in the shadow player; the saved row's VideoTime
		// is expected to read "2100".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/MixAudio/mix.mp3"), new ShadowMediaPlayer.MediaInfo(2100, 0));
		take.findViewById(R.id.btn_save).performClick();
		waitFor("saved", () -> str(R.string.discover_save_succeed).equals(hud()), 5000);
		List<RecordVideoInfo> rows = new RecordVideoDao(RuntimeEnvironment.getApplication()).VideoInfoAll("0", 10, 0);
		assertEquals(1, rows.size());
		RecordVideoInfo r = rows.get(0);
		// Expected fields: recite id "1", user, title, folder, file name, size in bytes, duration
		// from above, and no letv_id yet.
		assertEquals(Arrays.asList("1", user, "静夜思", dir + "/mixVideo", out.getName(), "" + out.length(), "2100", null),
				Arrays.asList(r.recite_id, r.user_id, r.VideoName, r.VideoDirectory, r.VideorealName, r.VideoSize, r.VideoTime, r.letv_id));
		// Save is disabled once it has succeeded.
		assertFalse(take.findViewById(R.id.btn_save).isEnabled());
		waitFor("my recordings?", () -> str(R.string.discover_Ismyrecord).equals(dialogMessage()), 8000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(take.isFinishing());
		// open asserts the finished screen's last start targets MyRecordFragment.
		open(take, MyRecordFragment.class);
	}

	@Test
	public void demoReadingAndRedoAndLeavingAskFirst() throws Exception {
		VideoRecitationActivity take = startTake();
		VideoView video = (VideoView) take.findViewById(R.id.videoView);
		File source = new File(dir, "tmp/source.pcm");
		// Demo reading plays mix.mp4, disables finish and hides the timer, and nothing is
		// recorded.
		take.findViewById(R.id.btn_fanread).performClick();
		assertEquals(new File(dir, "mixVideo/mix.mp4").getPath(), shadowOf(video).getVideoURIString());
		assertFalse(take.findViewById(R.id.btn_finish).isEnabled());
		assertEquals(View.GONE, take.findViewById(R.id.rl_RecordTime).getVisibility());
		assertFalse(source.exists());

		take.findViewById(R.id.btn_repetition).performClick();
		// Redo first shows the intro dialog, then records again over backmix.mp4.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertTrue(take.findViewById(R.id.btn_finish).isEnabled());
		assertEquals(str(R.string.discover_recording), text(take, R.id.tv_tag));
		waitFor("recording again", () -> source.length() > 0, 8000);
		assertEquals(new File(dir, "mixVideo/backmix.mp4").getPath(), shadowOf(video).getVideoURIString());

		take.findViewById(R.id.back).performClick();
		assertEquals(str(R.string.discover_Isquit), dialogMessage());
		// The negative answer keeps the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(take.isFinishing());
		// left during the intro of a redo: nothing is recorded after it
		take.findViewById(R.id.btn_repetition).performClick();
		take.findViewById(R.id.back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(take.isFinishing());
		// The take's controller is removed from OPEN and destroyed here so closeAll does not
		// destroy it a second time.
		OPEN.remove(OPEN.size() - 1).pause().stop().destroy();
		// Three seconds of looper time cover the intro, so any recording it would start has had
		// its chance.
		TestApp.idle(3000);
		assertFalse(source.exists());
	}

	@Test
	public void aFailedMixLeavesTheScreenUsableSavesNothingAndTheNextTakeSaves() throws Exception {
		VideoRecitationActivity take = startTake();
		// Without tmp/bgm.pcm the mix cannot complete, yet the screen still shows its save panel.
		assertTrue(new File(dir, "tmp/bgm.pcm").delete());
		take.findViewById(R.id.btn_finish).performClick();
		waitFor("the save panel", () -> take.findViewById(R.id.rl_save).getVisibility() == View.VISIBLE, 5000);
		waitFor("the HUD gone", () -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		take.findViewById(R.id.btn_save).performClick();
		// No row is written after the failed mix.
		assertEquals("保存失败", hud());
		assertTrue(new RecordVideoDao(RuntimeEnvironment.getApplication()).VideoInfoAll("0", 10, 0).isEmpty());
		// A new take after the failure must lead to a save that is offered again.
		take.findViewById(R.id.btn_repe).performClick();
		waitFor("recording again", () -> new File(dir, "tmp/source.pcm").length() > 0, 8000);
		take.findViewById(R.id.btn_finish).performClick();
		waitFor("save offered again", take.findViewById(R.id.btn_save)::isEnabled, 5000);
	}

	/** Centre → download the first text → 朗诵; answers the take once the intro is over and the microphone records. */
	private VideoRecitationActivity startTake() throws Exception {
		RecitationActivity ra = centre();
		dir = download(ra, 0);
		// The recite button appears only on a downloaded row, which download() above waited for.
		laidOutRow(ra, 0).findViewById(R.id.rl_langsong).performClick();
		VideoRecitationActivity take = open(ra, VideoRecitationActivity.class);
		assertEquals(dir.getPath(), take.getIntent().getStringExtra("savedir"));
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro instanceof CustomProgressDialog && intro.isShowing());
		// The intro dialog must be gone once source.pcm starts to fill.
		waitFor("recording", () -> new File(dir, "tmp/source.pcm").length() > 0, 8000);
		assertFalse(intro.isShowing());
		return take;
	}

	private static MediaPlayer player(int millis) throws Exception {
		// Registers a 2000-ms-style media entry for this data source name so prepare() succeeds
		// and getDuration reports millis.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("take-video"), new ShadowMediaPlayer.MediaInfo(millis, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource("take-video");
		mp.prepare();
		return mp;
	}
}
