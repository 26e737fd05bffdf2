/*
 * Adapts the shared title bar to this page and closes the page from either back control.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasalia.qupingfang.util.UIUtils;

/**
 * 用户协议: the agreement text comes from R.string.protocol_content (set in the layout).
 */
public class ProtocolActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		// The title bar's icon is hidden and its text is used instead, set to the agreement title
		// at size 20 with fake bold.
		findViewById(R.id.iv_title_content).setVisibility(View.GONE);
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText(UIUtils.getString(R.string.protocol_title));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_back_font).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_back_font).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon and the back text are registered, so any click here means go back.
		finish();
	}
}
