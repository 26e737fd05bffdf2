/*
 * Shows one city entry in the city-choice list: initView inflates the row and keeps its single
 * text view, and refreshView writes the bound item's name into it, so initView has to run first.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 城市选择界面的分类信息类
 * 
 */
public class ClassifyHolder extends BaseHolder<CityInfo.Data.Cities> {
	private TextView tv_classify;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.classify_items);
		tv_classify = (TextView) view.findViewById(R.id.tv_classify);
		return view;
	}

	@Override
	public void refreshView() {
		CityInfo.Data.Cities data = getData();
		tv_classify.setText(data.name);

	}

}
