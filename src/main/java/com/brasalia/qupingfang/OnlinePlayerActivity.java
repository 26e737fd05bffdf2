/*
 * Builds a VODPlayCenter, puts its view in layout_player and plays the intent's two ids under the
 * record-fragment title string; the player is destroyed with the activity.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brasalia.qupingfang.util.UIUtils;
import com.lecloud.skin.vod.VODPlayCenter;

/**
 * Plays an uploaded recitation online: the LeCloud player for the extras "uu" and "vu".
 */
public class OnlinePlayerActivity extends Activity {

	private VODPlayCenter mPlayerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting the window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_player);
		mPlayerView = new VODPlayCenter(this, true);
		((RelativeLayout) findViewById(R.id.layout_player)).addView(mPlayerView.getPlayerView());
		mPlayerView.playVideo(getIntent().getStringExtra("uu"), getIntent().getStringExtra("vu"), "", "",
				UIUtils.getString(R.string.recordfragment_tv_title_content), true);
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity itself is torn down.
		mPlayerView.destroyVideo();
		super.onDestroy();
	}
}
