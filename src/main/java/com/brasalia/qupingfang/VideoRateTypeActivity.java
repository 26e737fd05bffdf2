/*
 * Lets the user choose high or standard video quality and stores the choice as the boolean
 * preference "isHigh". onCreate reads that preference to put the check mark on the matching row.
 * Each row's click handler moves the mark, saves the new value and closes the screen.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 视频清晰度设置界面
 */
public class VideoRateTypeActivity extends Activity {

	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;

	@ViewInject(R.id.ll_video_rate_type_high)
	private LinearLayout ll_video_rate_type_high;
	@ViewInject(R.id.iv_video_rate_type_high)
	private ImageView iv_video_rate_type_high;
	@ViewInject(R.id.tv_video_rate_type_high)
	private TextView tv_video_rate_type_high;

	@ViewInject(R.id.ll_video_rate_type_standard)
	private LinearLayout ll_video_rate_type_standard;
	@ViewInject(R.id.iv_video_rate_type_standard)
	private ImageView iv_video_rate_type_standard;
	@ViewInject(R.id.tv_video_rate_type_standard)
	private TextView tv_video_rate_type_standard;

	/** 判断是否是高清，默认是高清 */
	private boolean isHigh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_video_rate_type);
		// Injection must follow setContentView, because the views are looked up in the layout set
		// there; called earlier, the fields below stay null.
		ViewUtils.inject(this);
		// A default of true means that on first use, before anything is saved, the high-quality
		// row shows as selected.
		if (SharedPreferencesUtil.getBoolean("isHigh", true)) {
			// INVISIBLE rather than GONE keeps the unused mark's space, so the two rows line up
			// the same whichever one is chosen.
			iv_video_rate_type_high.setVisibility(View.VISIBLE);
			iv_video_rate_type_standard.setVisibility(View.INVISIBLE);
		} else {
			iv_video_rate_type_high.setVisibility(View.INVISIBLE);
			iv_video_rate_type_standard.setVisibility(View.VISIBLE);
		}
		// The title bar shows text instead of its image on this screen.
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setTextSize(18);
		tv_title_content.setText(UIUtils
				.getString(R.string.first_video_rate));
		initListener();
	}

	private void initListener() {
		ll_video_rate_type_high.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_video_rate_type_standard.setVisibility(View.INVISIBLE);
				iv_video_rate_type_high.setVisibility(View.VISIBLE);
				// The value is saved before finish, so the choice is already stored when the
				// screen closes: tapping standard writes false, and the next onCreate marks the
				// standard row.
				SharedPreferencesUtil.saveBoolean("isHigh", true);
				finish();
			}
		});

		ll_video_rate_type_standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_video_rate_type_standard.setVisibility(View.VISIBLE);
				iv_video_rate_type_high.setVisibility(View.INVISIBLE);
				SharedPreferencesUtil.saveBoolean("isHigh", false);
				finish();
			}
		});
	}

}
