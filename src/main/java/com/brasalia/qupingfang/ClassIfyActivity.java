/*
 * Lists the cities of one province passed in the intent extra "data". A tap copies the province
 * and city names and ids into the shared ConstUtils.Location array, sets RESULT_OK and closes the
 * screen. It extends plain Activity and binds its views itself through ViewUtils.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.ClassifyAdapter;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.util.ConstUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * 
* @ClassName: ClassIfyActivity 
* @Description: 选择地区
 */
public class ClassIfyActivity extends Activity{

	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;

	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;

	@ViewInject(R.id.lv_classify)
	private ListView lv_classify;

	private ClassifyAdapter adapter;
	
	private CityInfo.Data infos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_info);
		ViewUtils.inject(this);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText("选择地区");
		tv_title_content.setTextSize(20);
		TextPaint tp = tv_title_content.getPaint();
		tp.setFakeBoldText(true);
		// This HUD stays up only until onStart dismisses it.
		SimpleHUD.showLoadingMessage(ClassIfyActivity.this, "正在加载数据中...", true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start from the Serializable placed under "data" by CityActivity.
		infos = (CityInfo.Data) getIntent().getExtras().getSerializable("data");
		SimpleHUD.dismiss();
		if (infos != null) {
			adapter = new ClassifyAdapter(infos.cities);
			lv_classify.setAdapter(adapter);
		} else {
			// The error shows when the extra holds no CityInfo.Data, and the list is then left
			// empty.
			SimpleHUD.showErrorMessage(ClassIfyActivity.this, "无网络，请检查网络");
		}
		
		// The listener reads infos at tap time, so it always uses the data loaded in the latest
		// onStart.
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent();
				// The slots are fixed: 0 holds the province name, 1 the province id, 2 the city
				// name and 3 the city id. Tapping row 2, for example, copies cities.get(2).
				ConstUtils.Location[0] = infos.provinces.name;
				ConstUtils.Location[1] = infos.provinces.id;
				ConstUtils.Location[2] = infos.cities.get(position).name;
				ConstUtils.Location[3] = infos.cities.get(position).id;
				// The returned Intent has no extras, so the selection reaches other code only
				// through ConstUtils.Location.
				setResult(Activity.RESULT_OK, intent);
				ClassIfyActivity.this.finish();
			}

		});
	}
}
