/*
 * Shows the text of one system notice passed in by the message list. initUI sets the layout, binds
 * the header and the ll_ll_tv text view, and makes the back icon close the screen. onStart then
 * reads the notice from the intent and fills the text. No request or data callback is set up,
 * because both hooks are empty.
 */
package com.brasalia.qupingfang;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.SystemMessageInfo;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 
 * @ClassName: SystemMessageContentActivity
 * 
 * @Description: 消息中心内容界面
 */

public class SystemMessageContentActivity extends BaseActivity {

	private SystemMessageInfo.Data infos;
	@ViewInject(R.id.ll_ll_tv)
	protected TextView ll_ll_tv;
	private ImageView iv_back_message;
	private ImageView iv_title_content;
	private TextView tv_title_content;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_systemcenter_content);
		ViewUtils.inject(this);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		iv_back_message = (ImageView) findViewById(R.id.iv_back);
		iv_title_content.setVisibility(View.GONE);
		iv_back_message.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.notification));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		iv_back_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initDataCallBack() {

	}

	@Override
	protected void initRequestVO() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Requires the launching intent to carry extras; the notice is read from the "data" key,
		// and a null value leaves the text unchanged. Because this runs in onStart, the text is
		// refilled each time the screen becomes visible again.
		infos = (SystemMessageInfo.Data) getIntent().getExtras().getSerializable("data");
		if (infos != null) {
			ll_ll_tv.setText(infos.getContent());
		}
	}
}
