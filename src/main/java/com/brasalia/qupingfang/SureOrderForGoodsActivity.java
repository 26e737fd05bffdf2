/*
 * Shows a static order-confirmation header: the back icon and label are visible, the title image
 * is hidden, and the title text is large and bold. All setup runs in onCreate after
 * super.onCreate. The three BaseActivity hooks are empty, so no request or data callback exists,
 * and the back views get no click listeners here.
 */
package com.brasalia.qupingfang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * @ClassName: SureOrderForGoodsActivity
 * 
 * @Description: 确认订单
 */
public class SureOrderForGoodsActivity extends BaseActivity {

	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.iv_title_content)
	protected ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before ViewUtils.inject, because injection reads the annotated
		// views from this layout.
		setContentView(R.layout.activity_sure_oreder);
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils.getString(R.string.SureOrder_tv_back));
		tv_title_content.setText(UIUtils.getString(R.string.SureOrder_tv_order));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void initRequestVO() {

	}

	@Override
	protected void initDataCallBack() {

	}
}
