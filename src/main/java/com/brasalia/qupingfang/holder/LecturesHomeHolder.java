/*
 * Fills one lecture row on the lecture home list. initView inflates it and caches the title, time,
 * place, sign-up count, logo and join button. refreshView needs those views; it writes the bound
 * lecture into them and loads the logo from the server host plus the lecture's image path.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.LecturesHome;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 讲座首页的内容holder继承BaseHolder
 * 
 */
public class LecturesHomeHolder extends BaseHolder<LecturesHome.Data> {
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_actiontime;
	private TextView tv_actionaddress;
	private TextView tv_joinNums;
	private ImageView iv_logo;
	private Button btn_joinAction;

	@Override
	public View initView() {

		View view = UIUtils.inflate(R.layout.item_lecturehome);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_actiontime = (TextView) view.findViewById(R.id.tv_actiontime);
		tv_actionaddress = (TextView)view. findViewById(R.id.tv_actionaddress);
		tv_joinNums = (TextView) view.findViewById(R.id.tv_joinNums);
		btn_joinAction = (Button) view.findViewById(R.id.btn_joinAction);
		return view;
	}

	@Override
	public void refreshView() {
		LecturesHome.Data data = getData();
		tv_title.setText(data.title);
		tv_joinNums.setText("已有"+data.join_nums+"报名");
		// start_time and end_time are strings of epoch milliseconds; Long.valueOf throws on null
		// or non-numeric text.
		Date start_date = new Date(Long.valueOf(data.start_time));
		Date end_date=new Date(Long.valueOf(data.end_time));
		// Only hour and minute are kept, in the device's default time zone; for example, 0 and
		// 5400000 in UTC give 00时00分-01时30分.
		SimpleDateFormat sdfDateFormat=new SimpleDateFormat("HH时mm分");
		String start_string=sdfDateFormat.format(start_date);
		String end_string=sdfDateFormat.format(end_date);
		tv_actiontime.setText("时间："+start_string+"-"+end_string);
		
		tv_actionaddress.setText("地点："+data.address);
		
		BitmapUtils bitmapUtils = BitmapHelp
				.getBitmapUtils(UIUtils.getContext());
		bitmapUtils.display(iv_logo, "http://test.app.example" + data.img_url);
		// A new listener replaces the old one on each refresh; it only shows a fixed success toast
		// and sends nothing.
		btn_joinAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(UIUtils.getContext(), "报名成功！", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
