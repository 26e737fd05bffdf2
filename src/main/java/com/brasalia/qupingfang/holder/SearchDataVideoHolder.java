/*
 * Binds a video search result to a row with its title in book-title marks, a cover image from the
 * service host plus img_url, and a formatted grade. initView caches the views; refreshView fills
 * them from getData().
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.SearchRecommend;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

public class SearchDataVideoHolder extends
		BaseHolder<SearchRecommend.Data.Resource.Obj> {

	private ImageView iv_search_video;
	private TextView tv_search_title;
	private TextView tv_search_grade;
	private TextView tv_search_videotime;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_search_video);
		iv_search_video = (ImageView) view.findViewById(R.id.iv_search_video);
		tv_search_title = (TextView) view.findViewById(R.id.tv_search_title);
		tv_search_grade = (TextView) view.findViewById(R.id.tv_srarch_grade);
		tv_search_videotime = (TextView) view
		        .findViewById(R.id.tv_srarch_videotime);
		return view;
	}

	@Override
	public void refreshView() {
		SearchRecommend.Data.Resource.Obj data = getData();
		tv_search_title.setText("《" + data.title + "》");
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils
		        .getContext());
		bitmapUtils.display(iv_search_video, "http://test.service.example"
		        + data.img_url);

		tv_search_grade.setText(UIUtils.formatClass(data.grade));
		// A null ctime sets a no-data duration text, but the next step hides the duration view for
		// every item, so that text never shows.
		if (data.ctime == null) {
			tv_search_videotime.setText("时长：无数据");
		}
		tv_search_videotime.setVisibility(View.GONE);

	}
}
