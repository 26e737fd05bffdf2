/*
 * First guide screen. While its layout shows, a background thread deletes an old external-storage
 * folder and creates the APK directory if it is missing. Forward opens the second guide; backward
 * does nothing.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.brasalia.qupingfang.util.AppInfoUtil;
import com.brasalia.qupingfang.util.CSApi;

import java.io.File;

/**
 * 欢迎界面 1
 *
 */
public class GuideActivity1 extends BaseGuideActivity {

	/* 待清除的旧数据目录 */
	private File FILEPATH_FILE = new File(Environment.getExternalStorageDirectory(), "ququ");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide1);
		// The file work runs off the main thread so deleting the folder does not block the UI.
		new Thread(){

			@Override
			public void run() {
				AppInfoUtil.DeleteFile(FILEPATH_FILE);
				File apkDir=new File(CSApi.APK_LOCATION);
				if (!apkDir.exists()) {
					apkDir.mkdirs();
				}
			}
		}.start();
	}

	@Override
	public void showNext() {
		startActivity(new Intent(this, GuideActivity2.class));
		finish();
		overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	}

	@Override
	public void showPrevious() {

	}

}
