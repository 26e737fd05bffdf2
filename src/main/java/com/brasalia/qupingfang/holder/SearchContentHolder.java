/*
 * Shows the title of one search suggestion in a single text row; initView caches the view that
 * refreshView fills.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.SearchRecommend;
import com.brasalia.qupingfang.util.UIUtils;

public class SearchContentHolder extends
		BaseHolder<SearchRecommend.Data.Resource.Obj> {

	private TextView tv_search_content;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_search_default);
		tv_search_content = (TextView) view
				.findViewById(R.id.tv_search_content);
		return view;
	}

	@Override
	public void refreshView() {
		SearchRecommend.Data.Resource.Obj data = getData();

		// A null title leaves the view's previous text, which a reused row may still show.
		if (null != data.title) {
			tv_search_content.setText(data.title);
		}
	}
}
