/*
 * Plays the video named by the "urlpath" extra full screen, in a VideoView with a standard
 * MediaController. When the video is prepared, a background thread shows a loading HUD for about
 * one second and then starts playback on the UI thread. When playback completes, a second thread
 * shows a message, waits three seconds and closes the screen. onDestroy stops playback and clears
 * videoView, and the delayed start checks that field before playing. The back button pauses any
 * playback and closes the screen.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * 观看本地录播
 */
public class WatchLocalVideoActivity extends Activity {

	@ViewInject(R.id.videoView)
	protected VideoView videoView;

	@ViewInject(R.id.btn_finish)
	protected Button btn_finish;
	@ViewInject(R.id.btn_repetition)
	protected Button btn_repetition;
	@ViewInject(R.id.btn_fanread)
	protected Button btn_fanread;

	@ViewInject(R.id.rl_action)
	protected RelativeLayout rl_action;
	@ViewInject(R.id.rl_show)
	protected RelativeLayout rl_show;
	@ViewInject(R.id.fl_action_video)
	protected FrameLayout fl_action_video;

	@ViewInject(R.id.back)
	protected ImageView back;

	int progress = 0;
	protected boolean flag = true;
	/** 视频播放地址 */
	private String urlPath;

	MediaController mediaco;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the window
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_recitation);
		ViewUtils.inject(this);
		// Only the player part of this layout is used; the action frame stays hidden.
		fl_action_video.setVisibility(View.GONE);

		mediaco = new MediaController(this);
		// getExtras() must be non-null; Uri.parse accepts whatever scheme the caller passes, such
		// as a file path or an http address.
		urlPath = getIntent().getExtras().getString("urlpath");
		VideoPlayBack(urlPath);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
				finish();
			}
		});
	}

	private void VideoPlayBack(String urlPath) {
		videoView.setVideoURI(Uri.parse(urlPath));
		// The view and the controller are linked both ways, so the on-screen controls drive this
		// VideoView.
		videoView.setMediaController(mediaco);
		mediaco.setMediaPlayer(videoView);
		videoView.requestFocus();
		// 准备完成
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The one-second wait runs on its own thread so the UI thread is not blocked. The
				// HUD calls and start() go through runOnUiThread because views may only be touched
				// on the main thread.
				new Thread() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SimpleHUD.showLoadingMessage(
										WatchLocalVideoActivity.this,
										"正在加载视频中...", true);
							}
						});
						try {
							sleep(1 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SimpleHUD.dismiss();
								// null once the screen is destroyed (onDestroy)
								if (videoView != null) {
									videoView.start();
								}
							}
						});
					}
				}.start();

			}
		});
		// 播放完成
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// This uses the same pattern as onPrepared: the message is posted to the UI
				// thread, and the wait happens off it.
				new Thread() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SimpleHUD.showInfoMessage(
										WatchLocalVideoActivity.this,
										"播放完毕，3秒后返回");
							}
						});
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// If playback ends at time t, the message appears at about t and the
						// screen closes at about t + 3 s.
						finish();
					}
				}.start();

			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			// stopPlayback releases the media player; the null check stops a second onDestroy from
			// using the cleared field.
			videoView.stopPlayback();
			videoView = null;
		}
	}

}
