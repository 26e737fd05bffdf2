/*
 * First step of the personal-info flow, where the user picks a gender by tapping one of two image
 * buttons. Each choice stores "1" or "2" under the "sex" preference key and opens
 * PersonInfo2Activity. It then finishes this screen, so pressing back from the next step does not
 * return here. The back icon only closes the screen.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

public class PersonInfo1Activity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.ib_man)
	private ImageButton ib_man;
	@ViewInject(R.id.ib_woman)
	private ImageButton ib_woman;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo1);
		ViewUtils.inject(this);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setTextSize(18);
		tv_title_content.setText(UIUtils.getString(R.string.personal_info));
		iv_back.setVisibility(View.VISIBLE);
		tv_title_content.getPaint().setFakeBoldText(true);
		initListener();
	}
	private void initListener() {
		iv_back.setOnClickListener(this);
		ib_man.setOnClickListener(this);
		ib_woman.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the three views registered in initListener send clicks here, and any other id falls
		// through with no action.
		switch (v.getId()) {
			case R.id.iv_back:
			PersonInfo1Activity.this.finish();
				break;
			case R.id.ib_man:
				SharedPreferencesUtil.saveString("sex", "1");
				// putExtras(getIntent()) copies this screen's incoming extras into the new Intent,
				// and PersonInfo2Activity reads "str_password" from them when it logs in.
				startActivity(new Intent(PersonInfo1Activity.this, PersonInfo2Activity.class).putExtras(getIntent()));
				finish();
				break;
			case R.id.ib_woman:
				SharedPreferencesUtil.saveString("sex", "2");
				startActivity(new Intent(PersonInfo1Activity.this, PersonInfo2Activity.class).putExtras(getIntent()));
				finish();
				break;
		}
	}

}
