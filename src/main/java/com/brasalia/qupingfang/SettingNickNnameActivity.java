/*
 * Lets the user edit a nickname and hands it back to the calling activity as a result. Saving puts
 * the text under the NickName extra with RESULT_OK. Either back control just finishes, so the
 * caller receives RESULT_CANCELED and no data. A text watcher keeps the clear icon visible only
 * while the field has text.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingNickNnameActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	/**
	 * Bound to the view with id tv_cancel. onCreate labels it as the save button, and the
	 * tv_cancel case in onClick is the one that returns the nickname.
	 */
	@ViewInject(R.id.tv_cancel)
	private TextView tv_save;
	@ViewInject(R.id.edt_nick_name)
	private EditText edt_nick_name;
	@ViewInject(R.id.ivDeleteText)
	private ImageView ivDeleteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_nickname);
		ViewUtils.inject(this);
		tv_save.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		iv_back.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText("设置昵称");
		tv_back_font.setText("个人信息");
		tv_save.setText("保存");
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		listenerInit();
		// 输入框内容变化时显示或隐藏删除按钮
		edt_nick_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {   
				// Checked after every edit, so the icon hides as soon as the field becomes empty.
				// This includes clearing through the icon, because its setText("") also triggers
				// this watcher.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				}else{
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void listenerInit() {
		ivDeleteText.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDeleteText:
			edt_nick_name.setText("");
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			Intent intent = new Intent();
			// The text is returned as typed, without trimming. An empty field still yields
			// RESULT_OK with an empty string.
			intent.putExtra("NickName", edt_nick_name.getText().toString());
			SettingNickNnameActivity.this.setResult(Activity.RESULT_OK,intent);
			finish();
			break;
		case R.id.tv_back_font:
			finish();
			break;
		}
	}
}
