/*
 * Shows two message entries, comments and system messages, with back controls. A dot on the system
 * entry is shown while the stored "push1_success" flag is true. Tapping the system entry clears
 * that flag before opening the system message list, so the dot is gone when onResume runs on
 * return, and MainActivity hides its own dot on its next resume. The comment entry opens
 * MyCommentActivity without touching any flag.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

/**消息中心
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.iv_icon_comment)
	private ImageView iv_icon_comment;
	@ViewInject(R.id.iv_icon_sys)
	private ImageView iv_icon_sys;
	@ViewInject(R.id.iv_message_hint_comment)
	private ImageView iv_message_hint_comment;
	@ViewInject(R.id.iv_message_hint_sys)
	private ImageView iv_message_hint_sys;
	@ViewInject(R.id.tv_content_comment)
	private TextView tv_content_comment;
	@ViewInject(R.id.tv_content_sys)
	private TextView tv_content_sys;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.re_friends_comment)
	private RelativeLayout re_friends_comment;
	@ViewInject(R.id.re_friends_sys)
	private RelativeLayout re_friends_sys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);
		tv_content_comment.setText(UIUtils.getString(R.string.tv_content_comment));
		tv_content_sys.setText(UIUtils.getString(R.string.tv_content_sys));

		iv_icon_comment.setImageResource(R.drawable.icon_pinglun);
		iv_icon_sys.setImageResource(R.drawable.icon_speaker);
		// The comment dot is always hidden here; only the system dot follows a stored flag.
		iv_message_hint_comment.setVisibility(View.GONE);

		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.message_center));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		re_friends_comment.setOnClickListener(this);
		re_friends_sys.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the flag on each resume makes the clear done in onClick visible on return
		// from the system messages.
		boolean push1_success = SharedPreferencesUtil.getBoolean("push1_success",false);
		if(push1_success){
			iv_message_hint_sys.setVisibility(View.VISIBLE);
		}else{
			iv_message_hint_sys.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Repeats the same check when the screen leaves view.
		boolean push1_success = SharedPreferencesUtil.getBoolean("push1_success",false);
		if(push1_success){
			iv_message_hint_sys.setVisibility(View.VISIBLE);
		}else{
			iv_message_hint_sys.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon and the back text both just finish this screen.
		case R.id.iv_back:
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.re_friends_comment:// 进入我的评论
			Intent intent1 = new Intent(this,MyCommentActivity.class);
			startActivity(intent1);
			break;
		case R.id.re_friends_sys:
			// 清除系统消息提示标记
			SharedPreferencesUtil.saveBoolean("push1_success", false);  
			Intent intent = new Intent(this, SystemMessageCenterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}


}
