/*
 * Drives the app's push receiver by sending JPush action intents to the application and draining
 * the main looper, then checks the effects in shared preferences, the recording database and the
 * started activities. Every test starts with userID "1" saved, so the user counts as logged in
 * unless a test overwrites it.
 */
package com.brasalia.qupingfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The JPush broadcasts as the manifest's PushReceiver gets them: a notification sets the red dot,
 * a custom message marks a local recording uploaded, an opened notification shows its text (or the login).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The Robolectric application that broadcasts go through and whose started activities the last
	 * test reads back.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// no HUD kept by the last test: a screen closed there may still dismiss it
		TestApp.resetStatics();
		app = RuntimeEnvironment.getApplication();
		// A userID other than "-1" is what the opened-notification test relies on to get the push
		// screen rather than the login.
		SharedPreferencesUtil.saveString("userID", "1");
	}

	@Test
	public void notificationSetsTheRedDot() {
		// Writing false first means the assertion can pass only if the receiver itself stores
		// true.
		SharedPreferencesUtil.saveBoolean("push1_success", false);
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		assertTrue(SharedPreferencesUtil.getBoolean("push1_success", false));
	}

	@Test
	public void approvedVideoMessageMarksTheRecordingUploadedAndOtherStatusesDoNot() {
		RecordVideoDao dao = new RecordVideoDao(app);
		// Both rows start with iSUpload "1"; the status 0 message should move its row to "2",
		// while status 1 leaves the other at "1".
		dao.AddVideoInfo(recording("approved.mp4", "vu-approved"));
		dao.AddVideoInfo(recording("pending.mp4", "vu-pending"));
		// The receiver finds the row through data.video_id, which matches the letv_id given to
		// recording().
		broadcast(message("{\"status\":0,\"data\":{\"video_id\":\"vu-approved\"}}"));
		broadcast(message("{\"status\":1,\"data\":{\"video_id\":\"vu-pending\"}}"));
		assertEquals("2", dao.VideoInfoForName("approved.mp4").iSUpload);
		assertEquals("1", dao.VideoInfoForName("pending.mp4").iSUpload);
	}

	@Test
	public void openedNotificationShowsItsTextOrTheLogin() {
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "新课上线"));
		// getNextStartedActivity removes the intent it returns, so the call below sees only the
		// second broadcast's start.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(PushReceiverActivity.class.getName(), shown.getComponent().getClassName());
		// Starting an activity from a receiver's context rather than an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		PushReceiverActivity activity = TestApp.start(PushReceiverActivity.class, shown);
		assertEquals("新课上线", TestApp.text(activity, R.id.tv_push_receiver));

		SharedPreferencesUtil.saveString("userID", "-1");
		broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "新课上线"));
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receiver, so its effects
	 * are visible when this returns.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent message(String extra) {
		return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
	}

	/**
	 * A local recording row pending upload ("1"), tied to the letv_id that a push message names.
	 */
	private static RecordVideoInfo recording(String name, String letvId) {
		RecordVideoInfo info = new RecordVideoInfo();
		info.VideoName = name;
		info.iSUpload = "1";
		info.letv_id = letvId;
		return info;
	}
}
