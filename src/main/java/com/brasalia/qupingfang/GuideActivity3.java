/*
 * Last guide page: a leftward fling goes on to MainActivity and a rightward one goes back to
 * GuideActivity2.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;

/**
 * 欢迎界面 3
 * 
 */
public class GuideActivity3 extends BaseGuideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide3);

	}

	@Override
	public void showNext() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish keeps the guide pages from piling up, and overridePendingTransition right after
		// startActivity picks the custom slide animations.
		finish();
		overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	}

	@Override
	public void showPrevious() {
		Intent intent = new Intent(this, GuideActivity2.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
	}

}
