/*
 * Shows the signed-in user's lectures, or a placeholder when there are none. onCreate sends the
 * request prepared in initRequestVO with the callback from initDataCallBack. The callback then
 * chooses between the list and desc_rl. onClick handles only the back arrow, which finishes the
 * screen.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.MyLecturesAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.MyLectures;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.MyLecturesParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

public class MyLecturesActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.lv_lectures_list)
	protected ListView lv_lectures_list;
	@ViewInject(R.id.btn_indexgoom)
	protected Button btn_indexgoom;
	@ViewInject(R.id.tv_empty)
	protected TextView tv_empty;
	@ViewInject(R.id.desc_rl)
	protected RelativeLayout desc_rl;
	private  RequestVo vo;
	private DataCallBack<?> dcb;
	private MyLecturesAdapter adapter;
	private static String TYPE = "get";
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// vo and dcb are assigned only in initRequestVO and initDataCallBack, so they are set here
		// only if those run during super.onCreate.
		getDataServer(vo, dcb, TYPE);
	}
	
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_mylectures);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		tv_empty.setOnClickListener(this);
		btn_indexgoom.setOnClickListener(this);
		
	}

	@Override
	protected void initRequestVO() {
		String userid=SharedPreferencesUtil.getString("userID", "");
		// An empty id opens the login screen, but with no return the request is still built with
		// that empty id.
		if ("".equals(userid))
		{
			startActivity(new Intent (UIUtils.getContext (),LoginActivity.class));
		}
		vo = new RequestVo(
				"http://api.service.example/index.php?r=user/my-lectures",
				getApplicationContext(),
						ParamsMapUtils.getLectures(getApplicationContext(),userid),
				new MyLecturesParser());
	}

	@Override
	protected void initDataCallBack() {
     	dcb = new DataCallBack<MyLectures>() {

		@Override
		public void processData(MyLectures obj) {
			// An empty list hides the list view and shows desc_rl; otherwise a new adapter
			// replaces any earlier one.
			if (obj.data.size() <= 0) {
				lv_lectures_list.setVisibility(View.GONE);
				desc_rl.setVisibility(View.VISIBLE);
			} else {
				desc_rl.setVisibility(View.GONE);
				lv_lectures_list.setVisibility(View.VISIBLE);
				adapter = new MyLecturesAdapter(obj.data);
				lv_lectures_list.setAdapter(adapter);
			}
		}
	};
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}
}
