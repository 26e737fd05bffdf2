/*
 * Shows the screen for opening a VIP membership. onCreate inflates the layout, injects the
 * annotated views and styles the title bar. It then makes the back icon and back label close the
 * screen. Last, it fills in the nickname and avatar from a serialized UserInfo passed under the
 * "userinfo" extra, adding the avatar path to a fixed host before ImageUtils loads it. The three
 * BaseActivity hooks are empty, so all setup happens in onCreate.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CircularImage;

/**
 * 开通VIP会员界面
 */
public class OpenVipMemberActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.iv_title_content)
	protected ImageView iv_title_content;
	@ViewInject(R.id.iv_vipicon)
	protected CircularImage iv_vipicon;
	@ViewInject(R.id.tv_nickname)
	protected TextView tv_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_vipmember);
		// This has to follow setContentView so the @ViewInject fields can find their views; until
		// then every field here is null.
		ViewUtils.inject(this);

		// 初始化UI
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_back_font.setText("VIP会员");

		tv_title_content.setText("开通会员");
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);

		setListener();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null when the Intent has no extras, so this screen has to be started
		// with the "userinfo" bundle attached.
		UserInfo infos = (UserInfo) bundle.getSerializable("userinfo");
		if (infos != null) {
			if (infos.data.nick_name != null)
				tv_nickname.setText(infos.data.nick_name);
			if ((infos.data.avatar_url != null))
				ImageUtils.display(iv_vipicon, "http://api.kidlearn.example" + infos.data.avatar_url, UIUtils.getContext());
		}

	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}

	@Override
	protected void initDataCallBack() {

	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void initRequestVO() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		// The back icon and its text label share this branch, so tapping either one closes the
		// screen.
		case R.id.tv_back_font:
			this.finish();
			break;


		default:
			break;
		}

	}
}
