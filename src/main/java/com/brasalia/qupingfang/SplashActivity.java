/*
 * Shows a fading splash image, then decides after a 3-second delay which screen comes next: the
 * guide on first run, otherwise the main page, possibly after an update prompt. Every move to
 * another app screen goes through mHandler messages. Background work and callbacks only post a
 * message code, and the handler starts the next activity and finishes this one. With a network, a
 * background thread reads the latest and minimum version codes and the download info into fields
 * that showUpdateDialog and download use later. A downloaded package reaches the installer only if
 * its package name and signatures match the running app. Separately, onCreate fetches the city
 * list and stores it in a local database.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.anim.MetaballView;
import com.brasalia.qupingfang.application.BaseApplication;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.bean.LocationInfo;
import com.brasalia.qupingfang.util.CSApi;
import com.brasalia.qupingfang.util.CityDBUtils;
import com.brasalia.qupingfang.util.GsonUtil;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.StreamUtils;
import com.brasalia.qupingfang.util.UIUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc 闪屏页面
 */
public class SplashActivity extends Activity {
	@ViewInject(R.id.iv_splash)
	private ImageView iv_splash;
	private static final int GUIDE_TYPE = 0;
	private static final int MAIN_TYPE = 1;
	private static final int LOGIN_TYPE = 2;
	private static final int SHOW_DIALOG = 4;
	/**
	 * Lets the city-list fetch run at most once per instance; it is cleared right after the fetch
	 * is started.
	 */
	private boolean initDB = true;
	@ViewInject(R.id.metaball)
	private MetaballView metaballView;
	/**
	 * These four fields are written by the version-check thread. They are read later on the main
	 * thread, by showUpdateDialog and download, after the SHOW_DIALOG message arrives.
	 */
	private String downloadurl;
	private int minVersionCode;
	private int currentVersionCode;
	private String downloadDesc;
	/**
	 * This is the same file that onSuccess rebuilds from CSApi.APK_LOCATION and qupingfang.apk to
	 * check and install.
	 */
	private String apkSaveLocation = CSApi.APK_LOCATION + "/qupingfang.apk";

	/**
	 * Created on the main thread, this handler runs every navigation there, whichever thread
	 * posted the message. Each screen case starts the next activity and finishes the splash.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 用户已离开闪屏页(如按了返回键)后不再跳转
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case GUIDE_TYPE:
				startActivity(new Intent(SplashActivity.this, GuideActivity1.class));
				finish();
				break;
			case MAIN_TYPE:
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
				break;
			case LOGIN_TYPE:
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
				break;
			case SHOW_DIALOG:
				showUpdateDialog(SplashActivity.this,
						UIUtils.getString(R.string.update_new_version));
				break;
			}
		}
	};
	
	public void showUpdateDialog(Activity activity, String title) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);

		builder.setMessage(downloadDesc);
		// 取消对话框时进入主页面
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				mHandler.sendEmptyMessageDelayed(MAIN_TYPE, 3000);

			}
		});

		// Cancelling is disabled first and re-enabled only when the installed version is above the
		// minimum. An older app therefore gets a dialog that back cannot dismiss and that only
		// offers the update.
		builder.setCancelable(false);// 在dialog显示期间按返回键无效

		// Example: installed 5 with minimum 3 gives a cancel button leading to the main page.
		// Installed 3 with minimum 3 leaves only Update.
		if (currentVersionCode > minVersionCode)// 开发者在这里控制是否要强制升级
		{
			builder.setCancelable(true);
			builder.setNegativeButton(UIUtils.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 进入主页面
							mHandler.sendEmptyMessageDelayed(MAIN_TYPE, 3000);

						}

					});
		}

		builder.setPositiveButton(UIUtils.getString(R.string.update),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is scheduled here; the download callbacks or onActivityResult
						// post the next navigation.
						download();
					}
				});

		builder.show();
	}
	
	private void download() {		
		// The metaball animation serves as the progress indicator and is stopped and hidden in
		// both download callbacks.
		metaballView.setVisibility(View.VISIBLE);
		metaballView.startAnimation();
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(downloadurl,apkSaveLocation,new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						metaballView.stopAnimation();
						metaballView.setVisibility(View.GONE);						
						File apkFile = new File(CSApi.APK_LOCATION, "qupingfang.apk");
						// The installer is launched only when the downloaded archive belongs to
						// this package and has the same signatures. Otherwise the file is deleted
						// and, as after a failed download, the main page follows after 3 seconds.
						if (!hasSameSignature(apkFile)) {
							apkFile.delete();
							UIUtils.showToast(UIUtils.getString(R.string.download_failed));
							mHandler.sendEmptyMessageDelayed(MAIN_TYPE, 3000);
							return;
						}
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.DEFAULT");
						intent.setDataAndType(Uri.fromFile(new File(CSApi.APK_LOCATION, "qupingfang.apk")), "application/vnd.android.package-archive" );
						// Started for a result so that onActivityResult moves on to the main page
						// when the installer screen returns, whatever the outcome.
						startActivityForResult(intent, 0);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						metaballView.stopAnimation();
						metaballView.setVisibility(View.GONE);
						UIUtils.showToast(UIUtils.getString(R.string.download_failed));
						// 下载失败时进入主页面
						mHandler.sendEmptyMessageDelayed(MAIN_TYPE, 3000);
					}

				});

	}

	/**
	 * Reads the downloaded archive's signatures and compares them with the installed package's. It
	 * returns false if the archive cannot be parsed, has no signatures, names another package, or
	 * the installed package info cannot be found. Arrays.equals requires the same number of
	 * signatures in the same order, each equal.
	 */
	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached after the installer returns. The result code is not checked, so a cancelled
		// install still continues to the main page after 3 seconds.
		mHandler.sendEmptyMessageDelayed(MAIN_TYPE, 3000);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void checkVersionCode() {
		new Thread() {
			public void run() {
				// Only the what code of this message is used. Each branch below sets it, and the
				// finally block posts that code, so every outcome leads to some navigation after 3
				// seconds, including a timeout or a missing JSON key.
				Message message = Message.obtain();
				try {
					URL url = new URL(
							"http://backend.example/qupingfang_info.json");
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(3000);
					int code = connection.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						String json = StreamUtils.readStream(inputStream);
						JSONObject obj = new JSONObject(json);
						downloadurl = obj.getString("downloadurl");
						int newVersionCode = obj.getInt("version");
						minVersionCode = obj.getInt("minversioncode");
						// 获取传过来的升级信息
						downloadDesc = obj.getString("desc");
						// Example: server version 7 against installed 5 shows the update dialog,
						// while server version 5 or lower goes straight to the main page.
						if (newVersionCode > currentVersionCode) {						
							message.what = SHOW_DIALOG;
						} else {

							message.what = MAIN_TYPE;
						}
					} else {
						message.what = MAIN_TYPE;
					}
				} catch (Exception e) {
					message.what = MAIN_TYPE;
				} finally {
					mHandler.sendEmptyMessageDelayed(message.what, 3000);
				}

			};
		}.start();
	}
	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        initUI();
        // 若网络可用,从网络更新城市数据库
		if (initDB && NetUtils.checkNetworkAvailable(UIUtils.getContext())) { 
			// Runs independently of the navigation chosen in initUI. Its result only fills the
			// city database and does not delay leaving the splash.
			initDB();
			initDB = false;
		} 
    } 

	@Override
	protected void onResume() {
		// Push-service lifecycle calls are paired with this activity's resume and pause.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}   

	public void initUI() { 
		// Fullscreen is set before the layout is inflated.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		iv_splash.setVisibility(View.VISIBLE);
		iv_splash.clearAnimation();		
		
		// Fades the splash image from opaque to transparent over 2 seconds and keeps it invisible
		// afterwards, ahead of the 3-second navigation delays.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		iv_splash.setAnimation(animation);
		iv_splash.startAnimation(animation);
		MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(false);
		((BaseApplication) getApplication()).addActivity(this);
		boolean isGuide = SharedPreferencesUtil.getBoolean("isguide", false);
		Log.e("Main", "isGuide:"+isGuide);
		// With no stored isguide flag the guide is shown. Otherwise, network availability decides
		// between the version check and going straight to the main page.
		if (!isGuide) {
			// 未引导过
			mHandler.sendEmptyMessageDelayed(GUIDE_TYPE, 3000);
		} else {
			//引导过
			// 判断网络状态
			if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
				initData();
			} else {
				// 进入主页面
				mHandler.sendEmptyMessageDelayed(MAIN_TYPE, 3000);
			}
		}
	}
	
	/**
	 * 软件更新
	 */
	public void initData() {
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// The installed versionCode must be stored before the check thread starts, because
			// that thread compares against it.
			currentVersionCode = packageInfo.versionCode;
			checkVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 网络查询城市列表,然后保存到本地SQLite中
	 * 
	 */
	public void initDB() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://backend.example/index.php?r=user/get-position",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Bodies that do not begin with the status key are ignored, as are request
						// failures, so nothing is written to the database in those cases.
						if (responseInfo.result.startsWith("{\"status")) {
							 final CityInfo  cityInfo = GsonUtil.json2Bean(
									 responseInfo.result, CityInfo.class);
							if(cityInfo != null){
								// 数据库操作可能是耗时操作,最好另开线程
								final List<LocationInfo> locationInfos = new ArrayList<LocationInfo>();
								// Flattens the response: every city in a province entry becomes
								// one LocationInfo carrying that province's id and name. Two
								// provinces with 3 and 4 cities give 7 rows.
								for(int i=0;i<cityInfo.data.size();i++){
									for(int j=0;j<cityInfo.data.get(i).cities.size();j++){
										LocationInfo locationInfo = new LocationInfo();
										
										locationInfo.setCty_id(cityInfo.data.get(i).cities.get(j).id);
										locationInfo.setCty_name(cityInfo.data.get(i).cities.get(j).name);
										locationInfo.setPro_id(cityInfo.data.get(i).provinces.id);
										locationInfo.setPro_name(cityInfo.data.get(i).provinces.name);
										locationInfos.add(locationInfo);
									}
								}
								// Creating and filling the database run on a separate new thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										CityDBUtils.CreateDB(); 
										CityDBUtils.insertDB(locationInfos);
									}
								}).start();															
							}
						}
					}
				});
	}
	
}
