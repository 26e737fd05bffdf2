/*
 * Stand-in for the LeCloud video cloud's VODPlayCenter player: a plain View (no decoding) and the
 * player states VODActivity reads: playVideo reports 2 (started) through a main-thread post,
 * pauseVideo 3 and destroyVideo 6 at once (both are called on the main thread). With controls
 * shown, a tap on the player view pauses (3) or resumes (7) by turns.
 */
package com.lecloud.skin.vod;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lecloud.download.control.DownloadCenter;
import com.lecloud.skin.PlayerStateCallback;

public class VODPlayCenter {

	private final Context context;
	private final View playerView;
	private PlayerStateCallback callback;
	private boolean paused;

	public VODPlayCenter(Context context, boolean showControls) {
		this.context = context;
		this.playerView = new View(context);
		if (showControls) {
			playerView.setOnClickListener(v -> {
				paused = !paused;
				report(paused ? 3 : 7);
			});
		}
	}

	public View getPlayerView() {
		return playerView;
	}

	public void setPlayerStateCallback(PlayerStateCallback callback) {
		this.callback = callback;
	}

	public long getCurrentPosition() {
		return 0;
	}

	public void bindDownload(DownloadCenter downloadCenter) {
	}

	/** 1 portrait, 2 landscape, as Configuration.ORIENTATION_*. */
	public void changeOrientation(int orientation) {
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void playVideo(String uu, String vu, String a, String b, String title, boolean autoPlay) {
		paused = false;
		new Handler(Looper.getMainLooper()).post(() -> report(2));
	}

	public void pauseVideo() {
		paused = true;
		report(3);
	}

	public void destroyVideo() {
		report(6);
		callback = null;
	}

	private void report(int state) {
		if (callback != null) {
			callback.onStateChange(state);
		}
	}
}
