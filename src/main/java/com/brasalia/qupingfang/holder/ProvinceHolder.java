/*
 * Shows one province entry in the city-choice list by writing the bound item's province name into
 * the text view that initView caches.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 城市选择界面的省份信息类
 * 
 */
public class ProvinceHolder extends BaseHolder<CityInfo.Data> {
	protected TextView tv_province;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.province_items);
		tv_province = (TextView) view.findViewById(R.id.tv_province);
		return view;
	}

	@Override
	public void refreshView() {
		CityInfo.Data data = getData();
		// Prints the item's toString to standard output on every refresh.
		System.out.println(data.toString());
		tv_province.setText(data.provinces.name);

	}

}
