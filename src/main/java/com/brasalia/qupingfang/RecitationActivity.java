/*
 * Lists recitation resources from a server, or from a cached copy when offline, and lets the user
 * download, unpack and then recite each one. A looping banner pager turns every five seconds until
 * onDestroy sets isStop. A row's download click goes through downLoadViewzip to the shared
 * DownloadManager. When a row's progress reaches its maximum, ViewHollder.refresh posts
 * DOWNLOAD_SUCCESS to UIHandler. UIHandler looks up the resource in downloadData, unzips it and
 * runs the audio/video mixing off the UI thread, then stores a database record. Activity fields
 * such as saveDir, data and DownloadSuccess are shared by these steps and are overwritten by each
 * new download.
 */
package com.brasalia.qupingfang;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.audio.AudioEncodeAndDeCode;
import com.brasalia.qupingfang.audio.AudioMp3AndMp3Mix;
import com.brasalia.qupingfang.audio.MixVideoAndMusic;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.Recitation;
import com.brasalia.qupingfang.download.BaseDownloadHolder;
import com.brasalia.qupingfang.download.DownloadInfo;
import com.brasalia.qupingfang.download.DownloadManager;
import com.brasalia.qupingfang.download.DownloadRequestCallBack;
import com.brasalia.qupingfang.download.DownloadService;
import com.brasalia.qupingfang.fragment.MyRecordFragment;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.RecitationParser;
import com.brasalia.qupingfang.service.downloader.DownloadProgressListener;
import com.brasalia.qupingfang.service.downloader.FileDownloader;
import com.brasalia.qupingfang.util.AppInfoUtil;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.util.ZipDBUtil;
import com.brasalia.qupingfang.util.ZipUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class RecitationActivity extends BaseActivity implements View.OnClickListener{
	private String	TAG = "RecitationActivity";
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.lv_rectation)
	public ListView lv_rectation;
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.ll_point_group)
	protected LinearLayout ll_point_group;
	@ViewInject(R.id.vp_logoRectation)
	protected ViewPager vp_logoRectation;
	@ViewInject(R.id.tv_image_description)
	protected TextView tvimageDescription;
	
	protected FrameLayout fl_showrecord;
	protected ImageView iv_hide;
	private ImageView iv_title_content;
	private TextView tv_title_content;
	private TextView tv_myrectation;
	private ImageView iv_show;
	private List<View> advPics;
	/* 记录上一次点的位置 */
	private int previousPosition;
	private TextView tv_no_network_icon;
	
	
	private RequestVo vo;
	private BaseActivity.DataCallBack<?> dcb;
	private String type = "get";
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private static RecitationAdapter adapter;
	private int downloadThreads=20;
	private TextView resultView;
	private ProgressBar progressBar;
	private DownloadTask task;
	public Handler myhandler = new UIHandler();
	private static final int DOWNLOAD_FAIL = 0;//下载失败的标识符
	private static final int DOWNLOAD_SUCCESS = 1;//下载成功的标识符
	private static final int PROGRESSING = 2;//正在下载的标识符
	private static final int ENCODEING = 3;
	private static final int ENCODE_SUCCESS = 4;
	private static final int ENCODE_FAIL = 5;
	private String path;
	private File saveDir;
	private DownloadManager downloadManager;
	private RelativeLayout rl_down;
	private RelativeLayout rl_dwonloading,rl_langsong;
	private boolean DownloadSuccess = false;
	private String ZipMd5 = "";
	private String Image_Path;
	private Recitation.Data data ;
	private CustomDialog dialog = null;
	private CustomDialog dialog_finish = null;
	private int sampleRateInHz = 44100;
	private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private boolean isStop = false;
	private String mP4File,leadMusicMp4Mix;
	private String[] ImageDescriptions;
	/* 每个下载（按zip路径）所属的资源，下载可并行，也可在离开本页后完成 */
	private static Map<String, Recitation.Data> downloadData = new HashMap<String, Recitation.Data>();
	
	/**
	 * Writes one mixed-video record for the resource to the database, but only when data.id is
	 * set; data itself must not be null. The time uses minute precision, for example "2024-03-05
	 * 14:07". isDownload is "1" or "0" depending on whether DownloadSuccess has been set. The user
	 * ID defaults to an empty string when none is stored, and the image name is always empty.
	 */
	private void SaveDBMixVideoInfo(Recitation.Data data, File saveDir){
		if (data.id!=null) {
			String resourceID = data.id;//资源ID
			Date newdate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createTime = sdf.format(newdate);
			String filePath = saveDir.getAbsolutePath();
			String isDownload;
			if (DownloadSuccess) {
				isDownload = "1";
			}else {
				isDownload = "0";
			}
			String title = data.title;
			String userID = SharedPreferencesUtil.getString("userID", "");
			String ImageName="";
			ZipDBUtil.AddMixVideo(resourceID, createTime, filePath, isDownload, title, userID,ImageName);
		}
	}
	
	private void GoingUnZip(String zipName,String saveDir,boolean downloadSuccess){
		
		File zipfile = new File(zipName);
		AppInfoUtil.getFileMD5(zipfile);
		// Does nothing unless the caller reports success. On a ZipException or IOException the
		// error is only printed, so ENCODE_SUCCESS is not posted and the caller gets no other
		// signal.
		if (downloadSuccess) {
			try {
				ZipUtils.upZipFile(new File(zipName),saveDir);
				
				// Decoding runs on the same thread right after unzipping, because it reads
				// bgm.mp3, origin.mp3 and video.mp4 from the unpacked directory.
				DecodeMp3ToPcm(saveDir);
				
				myhandler.sendEmptyMessage(ENCODE_SUCCESS);
				
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * 文件转码
	 */
	private void DecodeMp3ToPcm(String dirPath){
		
		/***1、MP3文件转为PCM****/
		String mp3File = dirPath+"/bgm.mp3";
		// Takes the unzipped directory (bgm.mp3, origin.mp3, video.mp4) and builds two outputs.
		// One is mixVideo/backmix.mp4, the video with the background music only. The other is
		// mixVideo/mix.mp4, the video with background and lead voice mixed together. Each target
		// file and folder (tmp, MixAudio, mixVideo) is created first if it is missing. A failed
		// createNewFile is only printed and the pipeline goes on.
		String mp3PCM = dirPath+"/tmp/bgm.pcm";
		File files = new File(dirPath+"/tmp");
		if (!files.exists()) {
			files.mkdirs();
		}
		File file = new File(mp3PCM);
		if(!file.isFile())
		{
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Decodes the background MP3 to raw PCM. Both the mix and the background-only encode below
		// read this file, so it must be written first.
		AudioMp3AndMp3Mix.decodeMp3ToPCM2(mp3File, mp3PCM);
		
		/***2、领唱的MP3文件转为PCM****/
		
		String LeadMusicMp3 = dirPath+"/origin.mp3";
		String LeadMusicPcm = dirPath+"/tmp/leadpcm.pcm";
		File leadPcm = new File(LeadMusicPcm);
		if(!leadPcm.isFile())
		{
			try {
				leadPcm.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The lead voice is decoded to its own PCM file so it can be mixed sample by sample with
		// the background.
		AudioMp3AndMp3Mix.decodeMp3ToPCM2(LeadMusicMp3, LeadMusicPcm);
		
		/***3、背景音乐的PCM文件和领唱的PCM文件进行混音****/
		String LeadMusicPcmMixPath = dirPath+"/tmp/leadpcmmix.pcm";
		File tmpDir = new File(dirPath+"/tmp");
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		File LeadMusicPcmMix = new File(dirPath+"/tmp/leadpcmmix.pcm");
		if(!LeadMusicPcmMix.isFile())
		{
			try {
				LeadMusicPcmMix.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		String LeadMusicMp3MixPath = dirPath+"/MixAudio/leadmp3mix.mp3";
		File mixfilemp3 = new File(dirPath+"/MixAudio");
		if (!mixfilemp3.exists()) {
			mixfilemp3.mkdirs();
		}
		File LeadMusicMp3Mix = new File(dirPath+"/MixAudio/leadmp3mix.mp3");
		if(!LeadMusicMp3Mix.isFile())
		{
			try {
				LeadMusicMp3Mix.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		String VideoMixBackPath = dirPath+"/mixVideo/backmix.mp4";
		File mixfile = new File(dirPath+"/mixVideo");
		if (!mixfile.exists()) {
			mixfile.mkdirs();
		}
		File filevideo = new File(VideoMixBackPath);
		if(!filevideo.isFile())
		{
			try {
				filevideo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// These two fields must be set before Mp3AndMp3Mix starts its thread, because that thread
		// reads them when it builds the mixed video.
		mP4File = dirPath+"/video.mp4";
		leadMusicMp4Mix = dirPath+"/mixVideo/mix.mp4";
		File leadMusicMix = new File(leadMusicMp4Mix);
		if(!leadMusicMix.isFile())
		{
			try {
				leadMusicMix.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Starts the lead-plus-background mix on a separate thread, so it runs at the same time as
		// the background-only encode below. This method can therefore return before mix.mp4 is
		// finished.
		Mp3AndMp3Mix(mp3PCM, LeadMusicPcm, LeadMusicPcmMixPath, LeadMusicMp3MixPath);
		
		String encodeBack = dirPath+"/MixAudio/back.mp3";
		File encodefile = new File(encodeBack);
		if(!encodefile.isFile())
		{
			try {
				encodefile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/***4、背景音乐的PCM编码为MP3后与视频合成****/
		
		int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
		
		// A return value of 0 from convert counts as success. Only then is back.mp3 muxed with
		// video.mp4 into backmix.mp4; otherwise no background video is made.
		if (AudioEncodeAndDeCode.convert(mp3PCM, encodeBack, bufferSize)==0) {
			
			MixVideoAndMusic MVM = new MixVideoAndMusic(mP4File, encodeBack, VideoMixBackPath);
			MVM.MixDealVideo();
		}
	}
	
	
	
	/**
	 * Runs on a new thread: mix the two PCM files, encode the mix to MP3, then mux it with mP4File
	 * into leadMusicMp4Mix. Each step runs only if the one before returned 0, so a failure stops
	 * the chain silently.
	 */
	private void Mp3AndMp3Mix(final String BackPcmPath,final String LeadMusicPcmPath,final String LeadMusicPcmMixPath,final String LeadMusicMp3MixPath){
		new Thread(){
			public void run() {
				
				int r = AudioMp3AndMp3Mix.mix2PCMToPCM2(BackPcmPath, LeadMusicPcmPath, LeadMusicPcmMixPath);
				if (r==0) {
					int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
					int rs = AudioEncodeAndDeCode.convert(LeadMusicPcmMixPath, LeadMusicMp3MixPath, bufferSize);
					if (rs == 0) {
						MixVideoAndMusic MixVM = new MixVideoAndMusic(mP4File,LeadMusicMp3MixPath,leadMusicMp4Mix);
						MixVM.MixDealVideo();
					}
				}
			};
		}.start();
		
	}
	
	/**
	 * Loads the list either from the server or, with no connection, from the JSON cached in
	 * SharedPreferences under the request URL key. Then it starts two helper threads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		SimpleHUD.showLoadingMessage(RecitationActivity.this,UIUtils.getString(R.string.tv_loading), true);
		
		if (NetUtils.checkNetworkAvailable(UIUtils.getContext())&&NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
			// The result comes back through dcb.processData, which fills the list or shows the
			// no-network view.
			getDataServer(vo, dcb, type);
			
		}else {
			
			Gson gson = new Gson();
			String json = SharedPreferencesUtil.getString("http://api.recite-service.example/index.php?r=recite/index", "");
			Recitation recitation = null;
			// The default is an empty string rather than null. Gson returns null for empty input,
			// so an empty cache ends up in the no-network branch below.
			if (json!=null) {
				recitation = gson.fromJson(json, Recitation.class);
			}
			// If the cache parses but its data list is null, neither branch runs, and the loading
			// HUD stays until the five-second fallback below closes it.
			if (recitation!=null) {
				if (recitation.data !=null) {
					SimpleHUD.dismiss();
					adapter = new RecitationAdapter(recitation.data);
					lv_rectation.setAdapter(adapter);
				}
			}else {
				lv_rectation.setVisibility(View.GONE);
				tv_no_network_icon.setVisibility(View.VISIBLE);
				SimpleHUD.dismiss();
			}
		}
		
		/***dismiss dialog ***/  
		new Thread(){
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SimpleHUD.dismiss();
					}
				});
				
			};
		}.start();
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Moves the banner forward one page every five seconds. ViewPager must be changed
				// on the UI thread, so each step is posted there. The loop ends once onDestroy
				// sets isStop.
				while (!isStop) {
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							vp_logoRectation.setCurrentItem(vp_logoRectation
									.getCurrentItem() + 1);

						}
					});
					SystemClock.sleep(5000);
				}
			}
		}).start();
	}
	
	/**
	 * 初始化UI
	 */
	protected void initUI() {
		// Inflates the layout and gets the download manager before the adapters need it.
		// ViewUtils.inject fills the @ViewInject fields, so it must run before any of them is
		// used.
		setContentView(R.layout.activity_recitation);
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		ViewUtils.inject(this);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		
		tv_myrectation = (TextView) findViewById(R.id.tv_cancel);
		iv_hide = (ImageView) findViewById(R.id.iv_hide);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		fl_showrecord = (FrameLayout) findViewById(R.id.fl_showrecord);
		iv_title_content.setVisibility(View.GONE);
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_myrectation.setVisibility(View.VISIBLE);
		tv_myrectation.setText(UIUtils.getString(R.string.personcenter_tv_myrecite));
		tv_title_content.setText(UIUtils.getString(R.string.discover_tv_recite_center));
		tv_title_content.setTextSize(20);
		tv_no_network_icon = (TextView) findViewById(R.id.tv_no_network_icon);
		
		advPics = new ArrayList<View>();
		ImageView img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.b2);
		advPics.add(img1);
		ImageView img2 = new ImageView(this);
		img2.setBackgroundResource(R.drawable.b1);
		advPics.add(img2);

		ImageView img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.qiongren);
		advPics.add(img3);

		ImageView img4 = new ImageView(this);
		img4.setBackgroundResource(R.drawable.wutai);
		advPics.add(img4);

		// One description per banner image, matched by index with advPics. The number of entries
		// must be at least advPics.size(), or onPageSelected goes out of range.
		ImageDescriptions = new String[]{
				"朗读中心攻略图",
				"小桥流水人家图",
				"朗读中心攻略图",
				"小桥流水人家图"
		};
		
		imageViews = new ImageView[advPics.size()];
		// Adds one indicator dot per banner image, each 20×20 px. Every dot but the first has a 30
		// px left margin. All start disabled; the enabled dot marks the current page.
		for (int i = 0; i < advPics.size(); i++) {
			View v = new View(this);
			v.setBackgroundResource(R.drawable.point_bg);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(20, 20);
			if (i != 0) {
				params.leftMargin = 30;
			}
			v.setLayoutParams(params);
			v.setEnabled(false);
			ll_point_group.addView(v);
		}

		vp_logoRectation.setAdapter(new AdvAdapter(advPics));
		vp_logoRectation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The adapter reports Integer.MAX_VALUE pages, so the position is reduced modulo
				// the image count to find the dot and description. For example, 1073741825 % 4 =
				// 1.
				int newposition = position % advPics.size();
				ll_point_group.getChildAt(previousPosition).setEnabled(false);
				ll_point_group.getChildAt(newposition).setEnabled(true);
				
				tvimageDescription.setText(ImageDescriptions[newposition]);
				tvimageDescription.setVisibility(View.GONE);
				
				previousPosition = newposition;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// Starts near the middle of the huge page range so the user can swipe both ways, aligned
		// to a multiple of the image count. With 4 images: MAX_VALUE/2 = 1073741823, 1073741823 %
		// 4 = 3, so the start is 1073741820, which maps to image 0 and dot 0.
		previousPosition = 0;
		ll_point_group.getChildAt(previousPosition).setEnabled(true);
		int Number = Integer.MAX_VALUE / 2 % advPics.size();
		int currentposition = Integer.MAX_VALUE / 2 - Number;
		
		tvimageDescription.setText(ImageDescriptions[previousPosition]);
		vp_logoRectation.setCurrentItem(currentposition);

		ListenerInit();
		
	}
	
	/**
	 * Two-pass decode. The first pass reads only the bounds into options, the second decodes with
	 * the sample size chosen from them.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
	        int reqWidth, int reqHeight) {

	    // 首先设置 inJustDecodeBounds=true 来检查尺寸
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);

	    // 计算 inSampleSize 的值
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // 使用获得到的 inSampleSize 值再次解析图像
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	/**
	 * Returns the shrink factor BitmapFactory should use. If the image already fits both requested
	 * sizes it returns 4. Otherwise it divides the shorter side by its requested size and rounds.
	 * For example, 2000×1000 with a request of 500×250 gives 1000/250 = 4, and 800×1200 with
	 * 400×400 gives 800/400 = 2. A requested size of 0 would give a division by zero in float,
	 * which yields infinity rather than an exception.
	 */
	public static int calculateInSampleSize(
        BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // 原始图片的宽高
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 4;

    if (height > reqHeight || width > reqWidth) {

        // 按较短边计算实际尺寸和目标尺寸的比率
        if (width>height) {
        	inSampleSize = Math.round((float) height / (float) reqHeight);
		}else {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
        
    }
    return inSampleSize;
}
	

	/**
	 * 初始化监听器
	 */
	private void ListenerInit() {
		// Both back controls close the activity, and the "my recitations" text opens the record
		// screen; see onClick.
		iv_back.setOnClickListener(this);
		tv_myrectation.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}

	/**
	 * 初始化请求VO
	 */
	protected void initRequestVO() {

		// The same URL string serves as the request address and as the SharedPreferences key that
		// onCreate reads when offline.
		vo = new RequestVo("http://api.recite-service.example/index.php?r=recite/index", getApplicationContext(),
				ParamsMapUtils.getRecitation(getApplicationContext(), "8", ""),
				new RecitationParser());
	}

	/**
	 * 初始化回调数据结果
	 */
	protected void initDataCallBack() {
		// Runs when getDataServer delivers a parsed Recitation. A null data list is treated the
		// same as having no network.
		dcb = new BaseActivity.DataCallBack<Recitation>() {

			@Override
			public void processData(Recitation obj) {
			
				SimpleHUD.dismiss();
				if (obj.data!= null) {
					// adapter is static, so the newest instance replaces any earlier one, and
					// downLoadViewzip and ViewHollder.refresh call notifyDataSetChanged on it.
					adapter = new RecitationAdapter(obj.data);
					lv_rectation.setAdapter(adapter);
				}else {
					lv_rectation.setVisibility(View.GONE);
					tv_no_network_icon.setVisibility(View.VISIBLE);
				}
				
				
			}

		};
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_back_font:
			finish();
			break;
		// The view with id tv_cancel is the one labelled "my recitation" in initUI, so it opens
		// the record list rather than cancelling.
		case R.id.tv_cancel:
			startActivity(new Intent(UIUtils.getContext(),MyRecordFragment.class));
			break;

		default:
			break;
		}

	}

	// 停止广告栏自动轮播线程
	@Override
	protected void onDestroy() {
		// Setting isStop ends the carousel loop started in onCreate after its current five-second
		// sleep.
		super.onDestroy();
		isStop = true;
		
	}

	/**
	 * Reuses the four banner views for an effectively endless pager. Each position maps to
	 * views.get(position % size), and the view itself serves as the page key, so isViewFromObject
	 * compares by identity. saveState returns null, so no pager state is kept across restarts.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = new ArrayList<View>();

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(this.views.get(position % this.views.size()));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			int index = position % this.views.size();
			((ViewPager) container).addView(views.get(index), 0);
			return views.get(index);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	
	class RecitationAdapter extends BaseAdapter{
		protected List<Recitation.Data> list;
		List<View> viewcontent = new ArrayList<View>();
		/**
		 * Taken once when the adapter is built; getView matches rows against this list by download
		 * URL.
		 */
		List<DownloadInfo> downloadinfos = downloadManager.getDownloadInfoList();
		public RecitationAdapter(List<Recitation.Data> list){
			this.list = list;
		}
		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position; 
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DownloadInfo downloadInfo = null;
			// Scans every download; if several share the row's URL, the last one wins. A row with
			// no match gets a holder with null downloadInfo, which refresh skips.
			for (int i = 0; i < downloadinfos.size(); i++) {
				DownloadInfo download = downloadinfos.get(i);
				if (download.getDownloadUrl().equals(list.get(position).down_file_url)) {
					downloadInfo = download;
				}
			}
			
				// Each call inflates a new row and ignores convertView. Every bind also appends to
				// viewcontent, so that list grows with scrolling.
				View view = View.inflate(RecitationActivity.this, R.layout.item_recitation, null);
				ViewHollder holder = new ViewHollder(downloadInfo);
				ViewUtils.inject(holder,view);
				view.setTag(holder);
				
				holder.refresh();
				if(downloadInfo!=null){
					HttpHandler<File> handler = downloadInfo.getHandler();
					if(handler!=null){
						// Ties the running download's callback to this row's holder through a
						// WeakReference, so progress can reach the row without keeping it alive.
						// If the callback has no base handler yet, a DownloadRequestCallBack is
						// added.
						DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
						if(managerCallBack.getBaseCallBack()==null){
							managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
						}
						managerCallBack.setUserTag(new WeakReference<ViewHollder>(holder));
					}
				}
				
				viewcontent.add(view);
			holder.tv_title.setText("《"+list.get(position).title+"》");
			// Grades "1" to "6" map to localized names; any other non-null value leaves the
			// inflated default text. The grade view is hidden right after in every case.
			if (list.get(position).grade!=null) {
				switch (list.get(position).grade) {
				case "1":
					holder.tv_grade.setText(UIUtils.getString(R.string.personinfo_tv_FirstGrade));
					break;
				case "2":
					holder.tv_grade.setText(UIUtils.getString(R.string.personinfo_tv_SecondGrade));
					break;
				case "3":
					holder.tv_grade.setText(UIUtils.getString(R.string.personinfo_tv_GradeThree));
					break;
				case "4":
					holder.tv_grade.setText(UIUtils.getString(R.string.personinfo_tv_FourthGrade));
					break;
				case "5":
					holder.tv_grade.setText(UIUtils.getString(R.string.personinfo_tv_FifthGrade));
					break;
				case "6":
					holder.tv_grade.setText(UIUtils.getString(R.string.personinfo_tv_SixthGrade));
					break;

				default:
					break;
				}
			}else {
				holder.tv_grade.setText(UIUtils.getString(R.string.discover_tv_not_public));
			}
			
			holder.tv_grade.setVisibility(View.GONE);
			if (list.get(position).hits!=null) {
				holder.tv_updownNum.setText(list.get(position).hits+UIUtils.getString(R.string.discover_tv_download));
			}else {
				holder.tv_updownNum.setText(UIUtils.getString(R.string.discover_tv_zero_download));
			}
			
			// Durations over 60 seconds are shown as minutes plus seconds: "125" becomes 2 min 5
			// s. A value of exactly "60" stays as 60 seconds. A value that is not numeric throws
			// NumberFormatException.
			if (list.get(position).second!=null) {
				if (Integer.valueOf(list.get(position).second)>60) {
					int minute = Integer.valueOf(list.get(position).second)/60;
					int second = Integer.valueOf(list.get(position).second)%60;
					holder.tv_secondTime.setText(minute+UIUtils.getString(R.string.local_recordfragment_tv_minute)+second+UIUtils.getString(R.string.local_recordfragment_tv_second));
				}else {
					holder.tv_secondTime.setText(list.get(position).second+UIUtils.getString(R.string.local_recordfragment_tv_second));
				}
			}
			
			holder.rl_down.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// On a connected non-Wi-Fi network a confirm dialog is shown before
					// downloading, and the network is checked again on confirm. On Wi-Fi the
					// download starts directly.
					if (NetUtils.checkNetworkAvailable(UIUtils.getContext())&&NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
						ConnectivityManager connectivityManager = (ConnectivityManager) UIUtils.getContext()
								.getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
						if (mobNetInfoActivity.getType()!=ConnectivityManager.TYPE_WIFI) {
							CustomDialog.Builder	builder;
							builder = new CustomDialog.Builder(RecitationActivity.this);
							builder.setTitle(UIUtils.getString(R.string.system_hint));
							builder.setMessage(UIUtils.getString(R.string.discover_tv_honeycomb_network));
							builder.setPositiveButton(R.string.confirm,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											RecitationActivity.this.dialog.dismiss();
											if (NetUtils.checkNetworkAvailable(UIUtils.getContext())&&NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
												downLoadViewzip(position,list,viewcontent);
											}else {
												
												SimpleHUD.showInfoMessage(RecitationActivity.this, UIUtils.getString(R.string.upload_recordfragment_NO_NETWORK_Examine_NetWork));
											}
										}
									});
								builder.setNegativeButton(R.string.cancel,
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												RecitationActivity.this.dialog.dismiss();
											}
										});
								dialog = builder.create();
								dialog.show();
							
						}else {
							if (NetUtils.checkNetworkAvailable(UIUtils.getContext())&&NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
								downLoadViewzip(position,list,viewcontent);
							}else {
								
								SimpleHUD.showInfoMessage(RecitationActivity.this, UIUtils.getString(R.string.upload_recordfragment_NO_NETWORK_Examine_NetWork));
							}
						}
					}else {
						SimpleHUD.showInfoMessage(RecitationActivity.this, UIUtils.getString(R.string.upload_recordfragment_NO_NETWORK_Examine_NetWork));
					}

				}
			});
			
			holder.rl_langsong.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LangSong(position,list,viewcontent);
				}
			});
			
			return view;

		}
			
	}
	
	
	/**
	 * Needs mounted external storage; without it the click does nothing. Stores the resource under
	 * <storage>/ququ/<id>/<down_file_name>.
	 */
	private void downLoadViewzip(int position,List<Recitation.Data> list,List<View> viewcontent){
		Image_Path = list.get(position).img_url;
		path = list.get(position).down_file_url;
		// SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			File baseDir = new File(Environment.getExternalStorageDirectory()+"/ququ");
			File resourceDir = new File(
					Environment.getExternalStorageDirectory()+"/ququ/"+list.get(position).id);
			File zipFile = new File(resourceDir.getAbsolutePath()+"/"+list.get(position).down_file_name);
			// Both paths are built from server fields. The row is dropped unless the resource
			// folder is ququ or a folder inside it, and the zip lies strictly inside that folder.
			// For example, an id of ".." resolves to the storage root and is rejected.
			if (!isWithin(baseDir, resourceDir, true) || !isWithin(resourceDir, zipFile, false)) {
				return;
			}
			saveDir = resourceDir;
			ZipMd5 = list.get(position).down_file_md5;
			data = list.get(position);
			// Keyed by the same absolute path passed as the save path to addNewDownload. UIHandler
			// gets that path back in msg.obj and uses it to find which resource finished, even
			// when several downloads overlap.
			downloadData.put(zipFile.getAbsolutePath(), data);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			
			try {
				// The label shown for the download is the title in 《》 brackets. Refreshing the
				// list lets rows pick up the new download's state.
				downloadManager.addNewDownload(path,""+"《"+list.get(position).title+"》"+"", saveDir.getAbsolutePath()+"/"+list.get(position).down_file_name, true, true, new DownloadRequestCallBack());
				adapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved before the check. A
	 * separator is added to the base so that "/a/bc" is not taken to be inside "/a/b". Equal paths
	 * return allowSame, and any IOException counts as outside.
	 */
	private static boolean isWithin(File base, File target, boolean allowSame) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (targetPath.equals(basePath)) {
				return allowSame;
			}
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void LangSong(int position,List<Recitation.Data> list,List<View> viewcontent){
		// Passes the same <storage>/ququ/<id> folder that downLoadViewzip fills, plus the whole
		// resource, to the recite screen.
		Intent intent = new Intent(UIUtils.getContext(),VideoRecitationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("savedir", Environment.getExternalStorageDirectory()+"/ququ/"+list.get(position).id);
		bundle.putSerializable("resource", list.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**下载文件
	 * @param path 文件机器地址（URL）
	 * @param saveDir 保存路径
	 */
	private void download(String path, File saveDir) {
		// Runs a DownloadTask on its own thread and keeps it in task, so stopDownloading can reach
		// the most recent one.
		task = new DownloadTask(path, saveDir);
		new Thread(task).start();
	}

	/**退出下载*/
	private void stopDownloading() {
		// Only the last started task can be stopped; a null task means nothing was started.
		if (task != null) {
			task.stopDownloading();
		}
	}

	/**
	 * 下载任务线程
	 */
	class DownloadTask implements Runnable {
		/**
		 * Downloads one URL into saveDir with FileDownloader using downloadThreads parallel parts.
		 * stopDownloading has an effect only after run has created the downloader.
		 */
		private String path;
		private File saveDir;
		private FileDownloader downloader;
		
		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}
		
		/**退出下载*/
		public void stopDownloading(){
			if(downloader != null){
				downloader.stopDownloading();
			}
		}
		@Override
		public void run() {
			try {
				downloader = new FileDownloader(
						getApplicationContext(), 
						path, 
						saveDir, 
						downloadThreads);				
				// The file size from the downloader becomes the progress maximum before the
				// transfer starts. Any exception during setup or download posts DOWNLOAD_FAIL.
				progressBar.setMax(downloader.getFileSize());//设置进度条的最大刻度               
				downloader.download(dpListener);
			} catch (Exception e) {
				e.printStackTrace();
				myhandler.sendMessage(myhandler.obtainMessage(DOWNLOAD_FAIL));
			}
		}
		
		/**
		 * Sends each reported byte count to myhandler in the message data under the key "size".
		 */
		DownloadProgressListener dpListener = new DownloadProgressListener() {
			
			@Override
			public void onDownloadSize(int size) {
				Message message = new Message();
				message.what = PROGRESSING;
				
				message.what = DOWNLOAD_SUCCESS;
				message.getData().putInt("size", size);
				myhandler.sendMessage(message);
			}
		};
		
	}
	
	/**
	 * Runs on the thread that created the activity (the UI thread), and routes work by msg.what to
	 * the background or back to the UI.
	 */
	private class UIHandler extends Handler{
		
		@Override
		public void handleMessage(final Message msg) {
		 
			switch (msg.what) {
			 case DOWNLOAD_SUCCESS:
				DownloadSuccess = true;
				// msg.obj is the zip's absolute path, set by ViewHollder.refresh. The target keeps
				// the trailing slash: "/x/ququ/7/a.zip" gives "/x/ququ/7/".
				final String save = (String) msg.obj;
				final String target = save.substring(0, save.lastIndexOf("/")+1);
				// Removing the entry means each finished download is looked up only once.
				final Recitation.Data done = downloadData.remove(save);
				
				 /***显示解压提示并在后台解压 ***/  
				new Thread(){
					public void run() {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The HUD is shown on the UI thread, and the 100 ms sleep also
								// runs there, before the worker thread is started.
								SimpleHUD.showLoadingMessage(RecitationActivity.this,UIUtils.getString(R.string.discover_tv_being_decompression), true);
								
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								new Thread(){
									public void run() {
										// Unzipping and the audio/video work run on this worker
										// thread. The HUD is closed a second after they return,
										// and only after that is the record stored.
										GoingUnZip(save,target,DownloadSuccess);
										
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
										
										SaveDBMixVideoInfo(done, new File(target));
									};
								}.start();
								
							}
						});
						
					};
				}.start();
				
				break;
			 case ENCODEING:
				 // Shows the same unpacking HUD, posted to the UI thread from a helper thread.
				 new Thread(){
						public void run() {
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									SimpleHUD.showLoadingMessage(RecitationActivity.this,UIUtils.getString(R.string.discover_tv_being_decompression), true);
								}
							});
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				 break;
			 case ENCODE_FAIL:
				 SimpleHUD.dismiss();
				 SimpleHUD.showErrorMessage(RecitationActivity.this, UIUtils.getString(R.string.discover_tv_download_defeated));
			break;
			}
			super.handleMessage(msg);
		}
	}
	
	
	
	
	public class ViewHollder extends BaseDownloadHolder{
		/**
		 * The holder fetches its own download list; on FAILURE the failed entry is removed from
		 * this list.
		 */
		List<DownloadInfo> downloadinfos = downloadManager.getDownloadInfoList();
		
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_grade)
		TextView tv_grade;
		@ViewInject(R.id.tv_updownNum)
		TextView tv_updownNum;
		@ViewInject(R.id.tv_secondTime)
		TextView tv_secondTime;
		@ViewInject(R.id.progressBar1)
		ProgressBar progressBar;
		@ViewInject(R.id.progressText)
		TextView resultView;
		@ViewInject(R.id.rl_down)
		RelativeLayout rl_down;
		@ViewInject(R.id.rl_dwonloading)
		RelativeLayout rl_dwonloading;
		@ViewInject(R.id.rl_langsong)
		RelativeLayout rl_langsong;

		public ViewHollder(DownloadInfo downloadInfo) {
			super(downloadInfo);
		}
		
		/**
		 * Redraws one row from its DownloadInfo. The progress bar gets a whole percentage, for
		 * example 512000 of 1024000 bytes gives 50. A file length of 0 shows 0, which avoids
		 * dividing by zero. The row's panels are then switched by download state.
		 */
		@Override
		public void refresh() {
			if(downloadInfo!=null){
				
				if(downloadInfo.getFileLength()>0){
					progressBar.setProgress((int)(downloadInfo.getProgress()*100/downloadInfo.getFileLength()));
				}else{
					progressBar.setProgress(0);
				}
				float num = (float) progressBar.getProgress()/progressBar.getMax();
				int result = (int) (num*100);
				resultView.setText(result+"%");
				
				// At 100% this posts the completion message with the zip path. It then resets the
				// stored progress to 0, so a later refresh of the same row does not post it again.
				if (progressBar.getProgress()==progressBar.getMax()) {

					Message message = new Message();
					message.obj = downloadInfo.getFileSavePath();
					message.what = DOWNLOAD_SUCCESS;
					myhandler.sendMessage(message);
					downloadInfo.setProgress(0);
				}
				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
				// WAITING and LOADING show the progress panel, and SUCCESS shows the recite
				// button. STARTED, CANCELLED and any other state leave the panels as they are.
				case WAITING:
					rl_down.setVisibility(View.GONE);
					rl_dwonloading.setVisibility(View.VISIBLE);
					rl_langsong.setVisibility(View.GONE);
					resultView.setText(UIUtils.getString(R.string.discover_tv_waiting));
					break;
				case STARTED:
					break;
				case LOADING:
					
					rl_down.setVisibility(View.GONE);
					rl_dwonloading.setVisibility(View.VISIBLE);
					rl_langsong.setVisibility(View.GONE);
					break;
				case CANCELLED:
					break;
				case SUCCESS:
					rl_down.setVisibility(View.GONE);
					rl_dwonloading.setVisibility(View.GONE);
					rl_langsong.setVisibility(View.VISIBLE);
					break;
				// On failure the partial zip is deleted, the download button comes back and the
				// entry is removed from the holder's list. Then the list is redrawn, so the user
				// can start again.
				case FAILURE:
					rl_down.setVisibility(View.GONE);
					rl_dwonloading.setVisibility(View.VISIBLE);
					rl_langsong.setVisibility(View.GONE);
					resultView.setText(UIUtils.getString(R.string.download_failed));
					SimpleHUD.showInfoMessage(RecitationActivity.this,UIUtils.getString(R.string.discover_again_try));
					AppInfoUtil.DeleteFile(new File(downloadInfo.getFileSavePath()));
					rl_down.setVisibility(View.VISIBLE);
					rl_dwonloading.setVisibility(View.GONE);
					rl_langsong.setVisibility(View.GONE);
					downloadinfos.remove(downloadInfo);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
		
	}
}
