/*
 * Shows one lecture's details, passed as a serialized LecturesHome.Data under the "data" extra.
 * onCreate inflates and injects the views and wires up the back, sign-up and share buttons.
 * onStart reads the extra and fills in the title, a start-to-end time range, the image, the
 * address, the sign-up count and the body text. The back icon closes the screen, and sign-up shows
 * a toast.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.bean.LecturesHome;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 讲座详情界面
 */
public class PublicLectureDetailsActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_maxlogo)
	private ImageView iv_maxlogo;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_joinNums)
	private TextView tv_joinNums;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.btn_signup)
	private Button btn_signup;
	@ViewInject(R.id.btn_share)
	private Button btn_share;

	private LecturesHome.Data infosData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publiclecturedetails);

		ViewUtils.inject(this);

		initListener();

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		iv_back.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// This runs on every onStart, so coming back to the screen reads the extra again and
		// refills all the views.
		super.onStart();
		/**
		 * 获取传过来的值
		 */
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		infosData = (LecturesHome.Data) bundle.getSerializable("data");

		if (infosData != null)
			fillData(infosData);
	}

	/**
	 * 填充数据
	 */
	@SuppressWarnings("deprecation")
	private void fillData(LecturesHome.Data data) {
		if ((data.title != null))
			tv_title.setText(data.title.toString());

		// start_time and end_time are read as epoch milliseconds, and a null or non-numeric value
		// throws NumberFormatException here. For example, "3600000" is one hour after the epoch
		// and formats as 01:00 in UTC, shifted by the device time zone.
		Date start_date = new Date(Long.valueOf(data.start_time));
		Date end_date = new Date(Long.valueOf(data.end_time));
		// Only hours and minutes are kept, so a lecture that spans several days still shows just
		// two clock times.
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat("HH:mm");
		String start_string = sdfDateFormat.format(start_date);
		String end_string = sdfDateFormat.format(end_date);
		tv_time.setText("时间：" + start_string + "-" + end_string);


 		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils
				.getContext());

		// The relative img_url is added after a fixed host before BitmapUtils loads it, and the
		// image view is left untouched when the path is null.
		if ((data.img_url != null))
			bitmapUtils.display(
					iv_maxlogo,"http://test.kidlearn.example"+data.img_url);
		// A missing address shows the placeholder meaning "to be decided" rather than an empty
		// label.
		if ((data.address != null))
			tv_address.setText("地点：" + data.address);
		else
			tv_address.setText("地点：" + "待定");
		if ((data.join_nums != null))
			tv_joinNums.setText("已有" + data.join_nums + "报名");
		if ((data.content != null))
			tv_content.setText(data.content);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			this.finish();
			break;
		// Only a local toast is shown, and no request is sent.
		case R.id.btn_signup:
			Toast.makeText(getApplicationContext(), "报名成功！", Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			break;
		}

	}
}
