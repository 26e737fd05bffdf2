/*
 * Records a spoken recitation over a video and saves the result. onCreate builds every working
 * path under the "savedir" extra and creates the needed folders and empty files. PlayAnimation
 * then shows a 2.5 s intro and takes one of two branches: it plays the lead-reading mix when
 * isScopeRead is set, or it starts AudioRecorder plus a TimeThread whose elapsed-time ticks drive
 * the handler while the background video plays. The finish button mixes the background PCM with
 * the recording, encodes the mix to MP3 and puts it on video.mp4; the save button then writes a
 * RecordVideoInfo row through RecordVideoDao. The UI thread and the worker threads share isRecord,
 * isScopeRead, currentTime and videotime.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.audio.AudioEncodeAndDeCode;
import com.brasalia.qupingfang.audio.AudioRecorder;
import com.brasalia.qupingfang.audio.MixVideoAndMusic;
import com.brasalia.qupingfang.bean.Recitation;
import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.fragment.MyRecordFragment;
import com.brasalia.qupingfang.util.AppInfoUtil;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.CustomProgressDialog;
import com.brasalia.qupingfang.view.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoRecitationActivity extends Activity implements View.OnClickListener{

	/**
	 * Message code for a one-second tick from TimeThread; msg.obj carries the elapsed milliseconds
	 * as a Long.
	 */
	private static final int SHOW_TIME = 1;
	
	@ViewInject(R.id.rl_show)
	protected RelativeLayout rl_show;
	
	@ViewInject(R.id.fl_action_video)
	protected FrameLayout fl_action_video;
	
	@ViewInject(R.id.back)
	protected ImageView back;
	
	@ViewInject(R.id.btn_repetition)
	protected Button btn_repetition;
	
	@ViewInject(R.id.btn_fanread)
	protected Button btn_fanread;
	
	@ViewInject(R.id.btn_finish)
	protected Button btn_finish;
	
	@ViewInject(R.id.btn_audition)
	protected Button btn_audition;
	
	@ViewInject(R.id.btn_repe)
	protected Button btn_repe;
	
	@ViewInject(R.id.iv_recording)
	protected ImageView iv_recording;

	@ViewInject(R.id.tv_tag)
	protected TextView tv_tag;
	
	@ViewInject(R.id.btn_save)
	protected Button btn_save;
	
	@ViewInject(R.id.tv_recordtime)
	protected TextView tv_recordtime;
	
	@ViewInject(R.id.tv_recordtotaltime)
	protected TextView tv_recordtotaltime;
	
	@ViewInject(R.id.videoView)
	protected VideoView videoView;
	
	@ViewInject(R.id.rl_save)
	protected RelativeLayout rl_save;
	
	@ViewInject(R.id.rl_RecordTime)
	protected RelativeLayout rl_RecordTime;
	
	@ViewInject(R.id.rl_action)
	protected RelativeLayout rl_action;
	
	/**
	 * Frame animation of the recording indicator. PlayAnimation starts it, and the handler stops
	 * it once the elapsed time reaches videotime.
	 */
	private AnimationDrawable mAnimation;
	/**
	 * The handler answers codes 100 and 200 by showing and by dismissing the loading HUD.
	 */
	private static final int MIX_ORIGINALVIDEO = 100;
	private static final int MIX_ORIGINALVIDEO_FINISH = 200;
	private static final int RECORDING = 400;
	/**
	 * onCreate fills every path field below from the savedir extra. They hold path strings only,
	 * not open files.
	 */
	private String mixVideoPath;
	private String videoPath;
	private String BackPath;
	private String MixPath;
	private String RecordPath;
	private String BackPcmPath;
	private String md5VideoName;
	private String mixVideoName;
	private String RecordMixPcmPath;
	private String RecordMixMp3Path;
	private String LeadMusicPath;
	private String LeadMusicMp4Mix;
	private String LeadMusicPcmPath;
	private String LeadMusicPcmMixPath;
	private String LeadMusicMp3MixPath;
	private String videoMixBackPath;
	private CustomProgressDialog dialog;
	/**
	 * Toggles fl_action_video on each tap of rl_show: while false, the next tap hides the panel
	 * and sets it true.
	 */
	private boolean flag = false;
	/**
	 * Holds the video position in milliseconds, saved in onPause.
	 */
	int progress = 0;
	/**
	 * When true, PlayAnimation plays the lead-reading mix instead of recording. btn_fanread sets
	 * it, and each retake path and the finish flow clear it.
	 */
	private boolean isScopeRead = false;
	/**
	 * Video duration in milliseconds, set in onPrepared. It stays 0 until the first video is
	 * prepared, and the handler ignores ticks while it is 0.
	 */
	private int videotime ;
	private long videoSize;
	/**
	 * Wall-clock milliseconds taken just before the background video starts. Each tick's elapsed
	 * value is nextTime minus this.
	 */
	private long currentTime = 0;
	private long nextTime = 0;
	/**
	 * Loop condition of TimeThread. The handler clears it when the elapsed time reaches the video
	 * length, and each retake sets it again.
	 */
	private boolean isRecord = true;
	/**
	 * 44100 Hz, mono, 16-bit: these three values only size the buffer passed to the MP3 conversion
	 * in the finish flow.
	 */
	private int sampleRateInHz = 44100;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	
	/**
	 * Holds the confirm dialog built last; both button listeners of each dialog dismiss it through
	 * this field.
	 */
	private CustomDialog dialog_finish=null;
	/**
	 * Built while the Activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and can touch views.
	 */
	private Handler handler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			switch(msg.what){   
			case SHOW_TIME:
				if(videotime != 0){
					// Example: videotime 30500 and a tick of 31002 stop the animation and the
					// recorder, clear isRecord so TimeThread leaves its loop at its next check,
					// and show toTime(30500) = "00:30" instead of the tick value.
					if(new Long((Long) msg.obj).intValue() >= videotime){
						mAnimation.stop();
						if(audioRecorder != null){
							audioRecorder.stopAudioRecording();
						}

						tv_tag.setText(UIUtils.getString(R.string.discover_Record_finish));
						isRecord  = false;
						tv_recordtime.setText(toTime(videotime));
						
					}else{
						tv_recordtime.setText(toTime(new Long((Long) msg.obj).intValue()));
					}
					
				}
				break;
			case MIX_ORIGINALVIDEO:
			// Posting from inside handleMessage defers the HUD call to a later turn of the same UI
			// loop.
			handler.post(new Runnable() {
					@Override
					public void run() {
						SimpleHUD.showLoadingMessage(VideoRecitationActivity.this, UIUtils.getString(R.string.discover_being_createRecord), true);
					}
				});
			break;
			case MIX_ORIGINALVIDEO_FINISH:
				handler.post(new Runnable() {
					@Override
					public void run() {
						SimpleHUD.dismiss();
					}
				});
				break;
			}
		} 
	};
	/**
	 * Null until the first recording starts. After that it holds the instance
	 * AudioRecorder.getInstance returned for RecordPath.
	 */
	private AudioRecorder audioRecorder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_video_recitation);
		ViewUtils.inject(this);
		
		// Needs an extras bundle with "savedir". getExtras() returns null when the Intent has
		// none, and the chained call then throws.
		MixPath = getIntent().getExtras().getString("savedir");
		LeadMusicPath = MixPath + "/origin.mp3";
		videoPath = MixPath + "/video.mp4";
		videoMixBackPath = MixPath + "/mixVideo/backmix.mp4";
		

		// The name keeps the time only to the minute, and its md5 plus ".mp4" names the final
		// video. Two takes started in the same minute therefore map to one file. SaveDBVideoInfo
		// also stores this string as the record's Time.
		Date mixdateName = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
	    mixVideoName = format.format(mixdateName);
	    md5VideoName = AppInfoUtil.md5(mixVideoName)+ ".mp4";
		mixVideoPath = MixPath + "/mixVideo/"+md5VideoName;
		//最终合成视频的存放目录   md5加密
		File mixfile = new File(MixPath + "/mixVideo");
		if (!mixfile.exists()) {
			mixfile.mkdirs();
		}
		// Runs after the mixVideo folder is made, because createNewFile throws IOException when
		// the parent folder is missing. Failures are only logged, and setup goes on.
		File filevideo = new File(mixVideoPath);
		if(!filevideo.isFile()){
			try {
				filevideo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * 带配乐的Mp4文件
		 */
		LeadMusicMp4Mix  =  MixPath + "/mixVideo/mix.mp4";
		// Played directly in lead-reading mode, so it is created empty here if it is not already
		// present.
		File filemix = new File(LeadMusicMp4Mix);
		if(!filemix.isFile()){
			try {
				filemix.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * 背景音乐
		 */
		BackPath = MixPath + "/bgm.mp3";
		//录音文件
		RecordPath = MixPath + "/tmp/source.pcm";
		//背景音乐pcm格式
		BackPcmPath = MixPath + "/tmp/bgm.pcm";
		//创建录音文件pcm时所需文件目录
		File tmpDir = new File(MixPath + "/tmp");
		// The tmp folder must exist before source.pcm is created next.
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		// Ensures the recorder's target file exists. Retakes delete it so each take starts from an
		// empty file.
		File recordFile = new File(RecordPath);
		if(!recordFile.isFile()){
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * 录音和背景音乐合成Pcm格式混音文件 
		 */
		RecordMixPcmPath = MixPath + "/tmp/mix.pcm";
		File mixpcmfile = new File(MixPath + "/tmp");
		if (!mixpcmfile.exists()) {
			mixpcmfile.mkdirs();
		}
		// Folder for the encoded MP3 mixes. The finish flow writes mix.mp3 into it.
		RecordMixMp3Path = MixPath + "/MixAudio/mix.mp3";
		File mixfilemp3 = new File(MixPath + "/MixAudio");
		if (!mixfilemp3.exists()) {
			mixfilemp3.mkdirs();
		}
		
		/**
		 * 领读音频pcm
		 */
		LeadMusicPcmPath  =   MixPath + "/tmp/leadpcm.pcm";
		// Pre-created empty if absent, like the other output files, so later readers find a file
		// at this path.
		LeadMusicPcmMixPath  =   MixPath + "/tmp/leadpcmmix.pcm";
		File LeadMusicPcmMix = new File(MixPath + "/tmp/leadpcmmix.pcm");
		if(!LeadMusicPcmMix.isFile()){
			try {
				LeadMusicPcmMix.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LeadMusicMp3MixPath  =   MixPath + "/MixAudio/leadmp3mix.mp3";
		File LeadMusicMp3Mix = new File(MixPath + "/MixAudio/leadmp3mix.mp3");
		if(!LeadMusicMp3Mix.isFile()){
			try {
				LeadMusicMp3Mix.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs before listenerInit, so the intro thread is already counting down when the buttons
		// are wired.
		PlayAnimation();
		listenerInit();
	
	}
	/**
	 * Starts the indicator animation and shows a 2.5 s intro dialog, then records or plays lead
	 * reading on the UI thread. onCreate, onRestart and both retake buttons call it, and each call
	 * starts its own intro thread.
	 */
	private void PlayAnimation(){

		//播放图片帧
		iv_recording.setImageResource(R.anim.red_recording);
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		mAnimation = (AnimationDrawable) iv_recording.getDrawable();
		//为了防止在onCreate方法中只显示第一帧的解决方案之一
		iv_recording.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});
		// Replaces any earlier reference; the retake paths null the field before calling here.
		dialog = new CustomProgressDialog(this, "", R.anim.read_step);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new Thread(){
			@Override
			public void run() {
				try {
					// The sleep runs on the worker thread so the UI stays responsive; dismiss is
					// then called from that same worker thread.
					Thread.sleep(2500);
					dialog.dismiss();
					runOnUiThread(new Runnable() {	
						@Override
						public void run() {
						  // The screen was left during the intro: no recording and no playback.
						  if(isFinishing()){
								return;
							}
						  if(isScopeRead){
								VideoPlayBack(LeadMusicMp4Mix);//播放Mp4文件，包含配乐和领读
							}
							else{
								// The recorder writes raw PCM to RecordPath, the file the finish
								// flow later mixes with the background PCM.
								audioRecorder = AudioRecorder.getInstance(new File(RecordPath));
								audioRecorder.startAudioRecording();

								// TimeThread sleeps 1 s before its first tick, so currentTime is
								// set on the next line well before the thread reads it.
								TimeThread thread = new TimeThread();
								thread.start();
								currentTime = new Date().getTime();
								VideoPlayBack(videoMixBackPath);//原始视频添加配乐，不包含领读
							}
							
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	/**
	 * Ensures the three files exist, then muxes the given MP3 onto the video. The video input is
	 * the videoPath field; the videopath argument is not read.
	 */
	public void MixVideo(String mp3path ,String videopath ,String mp4mixpath) {
		
		// Checks only the fields, not the mp3path or mp4mixpath arguments.
		if (videoPath != null && RecordPath != null && mixVideoPath != null){
			File videofile = new File(videoPath);
			if (!videofile.isFile()) {
				try {
					videofile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			File backFile = new File(mp3path);
			if (!backFile.isFile()) {
				try {
					backFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			File mixfile = new File(mp4mixpath);
			if (!mixfile.isFile()) {
				try {
					mixfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		// MixDealVideo runs on the caller's thread; from the finish flow that is a worker thread,
		// so the UI is not blocked.
		MixVideoAndMusic MixVM = new MixVideoAndMusic(videoPath,mp3path,mp4mixpath);
		MixVM.MixDealVideo();
		}
	}
	
	/*
	 * 获取录制视频时间和显示视频
	 * */
	private void VideoPlayBack(String path) {
		// The prepared listener records the duration in videotime, which arms the handler's
		// end-of-recording check, and shows it as the total time.
		videoView.setVideoURI(Uri.parse(path)); 
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videotime = mp.getDuration();
				tv_recordtotaltime.setText("/"+toTime(videotime));
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
			    @Override
				public void onCompletion(MediaPlayer arg0) {//播放完毕 
			    	
			    }
		});
	
		// Called right after setting the URI; VideoView begins playback once the media is
		// prepared.
		videoView.start();
	}
	
	/**
	 * Example: 125999 ms becomes 125 s, shown as "02:05". Minutes wrap at 60, so 3661000 ms shows
	 * "01:01".
	 */
	public String toTime(int time) {

		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}
	
	/**
	 * Routes every button, the video view and the rl_show area to onClick, which dispatches on the
	 * view id.
	 */
	private void listenerInit() {
		back.setOnClickListener(this);
		btn_repetition.setOnClickListener(this);
		btn_fanread.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		videoView.setOnClickListener(this);
		rl_show.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_audition.setOnClickListener(this);
		btn_repe.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(videoView.isPlaying()){
			videoView.pause(); // 暂停
		}	
		progress = videoView.getCurrentPosition();//得到当前播放位置
	}
	
	@Override
	protected void onRestart() {
		// 重新开始的时候调用的动画
		if(videoView.isPlaying()){
			videoView.stopPlayback();
		}
		btn_finish.setEnabled(true);
		if(audioRecorder != null){
			audioRecorder.stopAudioRecording();
		}
		isScopeRead = false;
		if(dialog != null){
			dialog = null;
		}
		if(new File(RecordPath).exists()){
			deleteFile(new File(RecordPath));
		}
		rl_RecordTime.setVisibility(View.VISIBLE);
		tv_tag.setText(UIUtils.getString(R.string.discover_recording));
		isRecord = true;
		PlayAnimation();
		super.onRestart();
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and then drops the reference, so code after this point must not use
		// videoView.
		if(videoView != null){
			videoView.stopPlayback();
			videoView = null;
		}
		if(audioRecorder != null){
			audioRecorder.stopAudioRecording();
		}
		// An intro still showing goes with the screen; its later dismiss then finds nothing to remove.
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){  
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
			if(audioRecorder != null){
				audioRecorder.stopAudioRecording();
			}
		}
        return super.onKeyDown(keyCode, event); 
	}
	
	
	/**
	 * Posts the elapsed milliseconds since currentTime once per second. Because it is a do-while,
	 * it always sends at least one tick, even if isRecord is already false.
	 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = SHOW_TIME;
					nextTime = new Date().getTime();
					// The long difference is autoboxed to Long, which the handler casts back.
					msg.obj = nextTime - currentTime;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (isRecord);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.rl_show:
			if (flag == true) {
				fl_action_video.setVisibility(View.VISIBLE);
				flag = false;
			} else {
				fl_action_video.setVisibility(View.GONE);
				flag = true;
			}
			break;
		// Asks for confirmation. Confirm finishes the Activity, cancel only closes the dialog.
		// Called from a click, runOnUiThread runs the builder at once.
		case R.id.back:
			MobclickAgent.onEvent(VideoRecitationActivity.this, "back");
			MobclickAgent.onEvent(VideoRecitationActivity.this, "back","button");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomDialog.Builder builder = new CustomDialog.Builder(VideoRecitationActivity.this);
					builder.setTitle(UIUtils.getString(R.string.dialog_title_empty));
					builder.setMessage(UIUtils.getString(R.string.discover_Isquit));
					 builder.setPositiveButton(UIUtils.getString(R.string.confirm),
			                 new android.content.DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int which) {
			                    	 dialog_finish.dismiss();
			                    	VideoRecitationActivity.this.finish();
			                     }
			                 });
			           builder.setNegativeButton(UIUtils.getString(R.string.cancel),
			                 new android.content.DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int which) {
			                    	 dialog_finish.dismiss();
			                    }
			                 });
			           dialog_finish = builder.create();
			           dialog_finish.show();
				}
			});
			
			break;
		// The order matters: playback and the recorder stop before the old PCM is deleted, and
		// isRecord is set before PlayAnimation starts a new TimeThread, so the new counter keeps
		// looping.
		case R.id.btn_repetition:
			MobclickAgent.onEvent(VideoRecitationActivity.this, "repetition");
			MobclickAgent.onEvent(VideoRecitationActivity.this, "repetition","button");
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
			btn_finish.setEnabled(true);
			if(audioRecorder != null){
				audioRecorder.stopAudioRecording();
			}
			isScopeRead = false;
			if(dialog != null){
				dialog = null;
			}
			if(new File(RecordPath).exists()){
				deleteFile(new File(RecordPath));
			}
			rl_RecordTime.setVisibility(View.VISIBLE);
			tv_tag.setText(UIUtils.getString(R.string.discover_recording));
			isRecord = true;
			PlayAnimation();
			break;
		// Lead-reading mode plays mix.mp4 at once with no intro and no recording. Finish is
		// disabled so a missing recording cannot be mixed, and the time row is hidden.
		case R.id.btn_fanread:
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
			if(audioRecorder != null){
				audioRecorder.stopAudioRecording();
			}
			isScopeRead = true;
			btn_finish.setEnabled(false);
			if(new File(RecordPath).exists()){
				deleteFile(new File(RecordPath));
			}
			if(dialog != null){
				dialog = null;
			}
			rl_RecordTime.setVisibility(View.GONE);
			VideoPlayBack(LeadMusicMp4Mix);	
			break;
		case R.id.btn_finish:
			// Stop playback and recording, show the loading HUD, then wait 500
			// ms. Then hide the time row and start a worker. The worker mixes the background PCM
			// with the recording, encodes the mix to MP3, puts that on the video, waits 1 s and
			// dismisses the HUD. The save panel appears right away, without waiting for the
			// worker.
			new Thread() {
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(videoView.isPlaying()){
								videoView.stopPlayback();
							}
							if(audioRecorder != null){
								audioRecorder.stopAudioRecording();
							}
							SimpleHUD.showLoadingMessage(VideoRecitationActivity.this, UIUtils.getString(R.string.discover_being_createRecord), false);
						}
					});
					try {
							Thread.sleep(500);
					} catch (InterruptedException e1) {
							e1.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rl_RecordTime.setVisibility(View.GONE);
							new Thread() {
								public void run() {
									// Mixes the background PCM with the recorded PCM into mix.pcm;
									// the call blocks this worker thread.
									int r = AudioEncodeAndDeCode.mix2PCMToPCM2(BackPcmPath, RecordPath, RecordMixPcmPath);
									// 0 means success. On any other result the chain stops; the HUD
									// is dismissed either way.
									if (r == 0) {
										// The minimum AudioTrack buffer for 44100 Hz mono 16-bit
										// sets the chunk size for the PCM-to-MP3 conversion.
										int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig,audioFormat);
										int rs = AudioEncodeAndDeCode.convert(RecordMixPcmPath,RecordMixMp3Path,bufferSize);
										if (rs == 0) {
												// Puts the mixed MP3 on video.mp4 and writes the
												// result to the md5-named file that audition and
												// save use.
												MixVideo(RecordMixMp3Path,videoPath,mixVideoPath);
										}
									}
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											SimpleHUD.dismiss();
										}
									});
								}
							}.start();
							// Cleared so a later intro records again instead of playing lead
							// reading.
							isScopeRead = false;
							runOnUiThread(new Runnable() {
								public void run() {
									rl_action.setVisibility(View.GONE);
									rl_save.setVisibility(View.VISIBLE);
									btn_save.setEnabled(true);
								}
							});
						}
					});
				};
			}.start();
			break;
		// Leaves the save panel for the action panel, then resets for a new take as btn_repetition
		// does.
		case R.id.btn_repe:
			runOnUiThread(new Runnable() {
				public void run() {
					rl_save.setVisibility(View.GONE);
					rl_action.setVisibility(View.VISIBLE);
				}
			});
			rl_RecordTime.setVisibility(View.VISIBLE);
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
			btn_finish.setEnabled(true);
			if(audioRecorder != null){
				audioRecorder.stopAudioRecording();
			}
			isScopeRead = false;
			if(dialog != null){
				dialog = null;
			}
			if(new File(RecordPath).exists()){
				deleteFile(new File(RecordPath));
			}
			tv_tag.setText(UIUtils.getString(R.string.discover_recording));
			isRecord = true;
			PlayAnimation();
			break;
		// Plays the md5-named output that the finish flow wrote.
		case R.id.btn_audition:
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
			if(audioRecorder != null){
				audioRecorder.stopAudioRecording();
			}
			VideoPlayBack(mixVideoPath);
			break;
		// SaveDBVideoInfo runs on the UI thread. Save is disabled after either result and is
		// enabled again only by the next finish.
		case R.id.btn_save:
			boolean issave = SaveDBVideoInfo();
			btn_save.setEnabled(false);
			if(issave){
				// On success it shows the success HUD, then 3 s later asks whether to open the
				// records list. Confirm starts MyRecordFragment through an Intent and finishes
				// this screen.
				new Thread() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SimpleHUD.showSuccessMessage(VideoRecitationActivity.this, UIUtils.getString(R.string.discover_save_succeed));
							}
						});
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomDialog.Builder builder = new CustomDialog.Builder(VideoRecitationActivity.this);
								builder.setTitle(UIUtils.getString(R.string.dialog_title_empty));
								builder.setMessage(UIUtils.getString(R.string.discover_Ismyrecord));
								builder.setPositiveButton(UIUtils.getString(R.string.confirm),
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog_finish.dismiss();
												startActivity(new Intent(VideoRecitationActivity.this,MyRecordFragment.class));
												VideoRecitationActivity.this.finish();
											}
										});
								builder.setNegativeButton(UIUtils.getString(R.string.cancel),
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog_finish.dismiss();
											}
										});
								dialog_finish = builder.create();
								dialog_finish.show();
							}
						});
					}
				}.start();
			}
			else{
				// SaveDBVideoInfo may already have shown its own error message before this one.
				SimpleHUD.showErrorMessage(this, "保存失败");
			}
			break;
		}
	}
	
	//删除临时录音文件pcm
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			System.out.println("文件不存在");
		}
	}
	
	/**
	 * Builds a record from the "resource" extra, the stored user id and the final video file, and
	 * inserts it only if the required fields are present. It returns true only when AddVideoInfo
	 * reports success.
	 */
	private boolean SaveDBVideoInfo() {
		boolean saved = false;
        RecordVideoDao dao = new RecordVideoDao(this);
		RecordVideoInfo info = new RecordVideoInfo();
		Recitation.Data resource = (Recitation.Data) getIntent().getExtras().getSerializable("resource");
		info.recite_id = resource.id;
		//获取UserID 存入DB
		info.user_id = SharedPreferencesUtil.getString("userID", "");
		info.Image_url = resource.img_url;
		info.VideoName = resource.title;
		info.Time = mixVideoName;
		info.VideoDirectory = MixPath + "/mixVideo";
		info.VideorealName = md5VideoName;
		File file = new File(mixVideoPath);
		// The size is the available() count on a fresh stream over the final video. If opening the
		// file fails, this method leaves VideoSize unset, and the check below then rejects the
		// record.
		try {
			FileInputStream input = new FileInputStream(file);
			info.VideoSize = String.valueOf(input.available());
		    input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The error is shown when any field is missing or the video is empty. Otherwise saving goes ahead.
		if(info.recite_id == null || TextUtils.isEmpty(info.user_id) || info.VideoName == null || info.VideoSize == null || info.VideoSize.equals("0")){
			SimpleHUD.showErrorMessage(this, UIUtils.getString(R.string.discover_save_fail));
		}else{
			// The duration in milliseconds comes from preparing the mixed MP3. A failure here
			// leaves VideoTime unset, but the insert still goes ahead.
			MediaPlayer md = new MediaPlayer();
			try {
				if(RecordMixMp3Path != null){
					md.setDataSource(RecordMixMp3Path);
					md.prepare();
					info.VideoTime = String.valueOf(md.getDuration());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				info.iSUpload = "0";
				// saved becomes true only when the DAO reports the insert succeeded. Otherwise the
				// method returns false and the caller shows its failure message.
				boolean Issaveinfo = dao.AddVideoInfo(info);
				if(Issaveinfo){
					saved = true;
				}
		}
		return saved;
	}
}
