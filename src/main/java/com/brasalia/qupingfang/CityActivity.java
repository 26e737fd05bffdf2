/*
 * Loads a province list from the server and shows it. initRequestVO and initDataCallBack build the
 * request and the callback that onCreate passes to getDataServer. The callback stores the parsed
 * CityInfo and attaches an adapter. A tap sends the chosen entry to ClassIfyActivity and closes
 * this screen.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.CityInfoAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.CityInfoParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * 
* @ClassName: CityActivity 
* @Description: 选择城市
 */
public class CityActivity extends BaseActivity {

	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;

	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;

	@ViewInject(R.id.lv_city)
	protected ListView lv_city;

	private RequestVo vo;
	/**
	 * This is passed unchanged as the request type to getDataServer.
	 */
	private String type = "get";
	private DataCallBack<?> dcb;

	private CityInfoAdapter adapter;

	private CityInfo cityinfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading HUD is dismissed at the start of processData, whether or not a result
		// arrives.
		SimpleHUD.showLoadingMessage(CityActivity.this, "正在加载数据中...", true);
		// vo and dcb are only assigned in initRequestVO and initDataCallBack, so both must have
		// run, during super.onCreate, before this call.
		getDataServer(vo, dcb, type);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_city_info);
		ViewUtils.inject(this);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText("选择省份");
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(UIUtils.getContext(), ClassIfyActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes cityinfos.data, the same list the adapter shows, and
				// cityinfos is set together with the adapter.
				bundle.putSerializable("data", cityinfos.data.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				// Closing here means going back from the next screen skips this list.
				finish();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initRequestVO() {
		// The request pairs the endpoint with parameters from ParamsMapUtils.getCityInfo and a
		// CityInfoParser, which turns the response into the CityInfo given to processData.
		vo = new RequestVo("http://api.app.example/index.php?r=user/get-position", getApplicationContext(), ParamsMapUtils.getCityInfo(getApplicationContext()), new CityInfoParser());
	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<CityInfo>() {
			@Override
			public void processData(CityInfo obj) {
				SimpleHUD.dismiss();
				// A null result is reported as having no network, and the list is left without an
				// adapter.
				if (obj != null) {
					cityinfos = obj;
					System.out.println(obj.toString());
					adapter = new CityInfoAdapter(obj.data);
					lv_city.setAdapter(adapter);
				} else {
					SimpleHUD.showErrorMessage(CityActivity.this, "无网络，请检查网络！");
				}
			}
		};
	}

}
