/*
 * Shows a feedback form and sends the typed text to the feedback endpoint when the save-labelled
 * button is tapped. initUI lays out the header and routes taps on the three clickable views to
 * onClick. initDataCallBack prepares dcb, which shows the server's note as a success or error
 * message. Each submit tap builds a new RequestVo from the stored userID and the current text,
 * then hands it with dcb to getDataServer. Any tap made while no userID is stored opens the login
 * screen first.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.Suggest;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.SuggestParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * @Description:意见反馈
 */
public class SuggestBackActivity extends BaseActivity implements View.OnClickListener { // 意见反馈

	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.tv_back_font)
	protected TextView tv_back_font;
	@ViewInject(R.id.et_suggest)
	protected EditText et_suggest;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	/**
	 * Bound to the tv_cancel view but relabelled in initUI and used as the submit button; onClick
	 * matches it by R.id.tv_cancel.
	 */
	@ViewInject(R.id.tv_cancel)
	protected TextView tv_deliver;

	/**
	 * Passed to getDataServer with every submit request.
	 */
	private String type = "post";
	private RequestVo vo;
	/**
	 * Null until initDataCallBack assigns it; the same callback is reused for every submit.
	 */
	private DataCallBack<?> dcb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initUI() {
		// 设置布局文件
		setContentView(R.layout.activity_suggestback);
		ViewUtils.inject(this);
		tv_deliver.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils.getString(R.string.setting));
		iv_back.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_deliver.setText(UIUtils.getString(R.string.personinfo_tv_save));
		tv_title_content.setText(UIUtils
				.getString(R.string.SuggestBack_tv_user_retroaction));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		initListener(); // 调用监听事件
		// Prompts for feedback only when the text box is empty at this point in setup.
		if (et_suggest.getText().toString().equals("")) {
			SimpleHUD.showInfoMessage(
					this,
					UIUtils.getString(R.string.SuggestBack_tv_fill_in_retroaction));
		}

	}

	// ----------------------
	// 初始化监听事件
	// ----------------------
	private void initListener() {

		tv_deliver.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);

	}

	/**
	 * Builds nothing here; the request is created per tap in onClick from the text at that moment.
	 */
	@Override
	protected void initRequestVO() {

	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<Suggest>() {

			@Override
			public void processData(Suggest obj) {
				// Success or error is chosen by whether the returned note exactly equals the
				// localized thank-you string; any other note text is shown as an error.
				if (UIUtils.getString(R.string.SuggestBack_tv_thank_retroaction)
						.equals(obj.note.toString())) {
					SimpleHUD.showSuccessMessage(SuggestBackActivity.this, obj.note.toString());
				} else {
					SimpleHUD.showErrorMessage(SuggestBackActivity.this, obj.note.toString());
				}
				
			}
		};
	}

	// ----------------------
	// 监听事件实现方法
	// ----------------------
	@Override
	public void onClick(View v) {
		// An empty userID opens the login screen; the switch below still runs, but a submit tap
		// sends nothing.
		String userid = SharedPreferencesUtil.getString("userID", "");
		if ("".equals(userid)) {
			startActivity(new Intent(UIUtils.getContext(),
					LoginActivity.class));
		}
		switch (v.getId()) {

		// Both back controls just close the screen, even if the login screen was already started
		// above.
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.tv_cancel:
			// Without a userID nothing is sent, so opening the login screen above is the only
			// effect.
			if ("".equals(userid)) {
				break;
			}
			vo = new RequestVo("http://api.service.example/index.php?r=feed-back/index", getApplicationContext(),
					ParamsMapUtils.getSuggestBack(getApplicationContext(),userid,
							et_suggest.getText().toString()),
					new SuggestParser());
			getDataServer(vo, dcb, type);
			break;

		}

	}
}
