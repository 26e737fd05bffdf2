/*
 * Shows the VIP page for the user passed in the "userinfo" extra: the nickname and avatar when
 * they are present, plus an "open VIP" row. Tapping that row sends a user with no usable stored id
 * ("" or "-1") to login. Otherwise it forwards the same UserInfo object under the same "userinfo"
 * key to OpenVipMemberActivity. The back arrow and the back text both close the screen.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.UserInfo;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CircularImage;

/**
 * VIP会员界面
 */
public class VipMemberActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.iv_title_content)
	protected ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	
	@ViewInject(R.id.iv_vipicon)
	protected CircularImage iv_vipicon;
	@ViewInject(R.id.tv_nickname)
	protected TextView tv_nickname;
	@ViewInject(R.id.rl_open_vip)
	protected RelativeLayout rl_open_vip;
	private UserInfo infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipmember);
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_back_font.setText("个人中心");
		tv_title_content.setText("VIP会员");
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		// getExtras() must not be null: starting this screen with no extras at all throws a
		// NullPointerException here, while a bundle without "userinfo" only gives null and skips
		// the profile block.
		infos = (UserInfo) getIntent().getExtras().getSerializable("userinfo");
		if (infos != null) {
			// infos.data is used without its own check, so any non-null UserInfo passed in must
			// carry data.
			if (infos.data.nick_name != null) {
				tv_nickname.setText(infos.data.nick_name);
			}

			if (infos.data.avatar_url != null) {
				// avatar_url is appended straight to the host with no separator, so the stored
				// value must begin with its own path slash.
				ImageUtils.display(iv_vipicon,
						"http://api.eduvideo.example" + infos.data.avatar_url,
						UIUtils.getContext());
			}

		}
		setListener();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
		rl_open_vip.setOnClickListener(this);
	}

	/**
	 * Left empty: the layout, views and listeners of this screen are all set up in onCreate.
	 */
	@Override
	protected void initUI() {

	}

	@Override
	protected void initDataCallBack() {

	}

	@Override
	protected void initRequestVO() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.rl_open_vip:
			String userid = SharedPreferencesUtil.getString("userID", "");
			// An empty id and "-1" both count as not logged in.
			if ((TextUtils.isEmpty(userid)) || userid.equals("-1")) {
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
			} else {
				Intent intent = new Intent(UIUtils.getContext(), OpenVipMemberActivity.class);
				Bundle bundle = new Bundle();
				// infos is passed on as received, so if the extra was missing the next screen gets
				// null under "userinfo".
				bundle.putSerializable("userinfo", infos);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

}
