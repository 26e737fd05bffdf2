/*
 * Fills one saved-item row with the title and image of the bound entry's resource, using views
 * that initView inflates and caches before refreshView runs.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.MyCollect;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 我的收藏的ViewHolder
 * 
 */
public class MyCollectHolder extends BaseHolder<MyCollect.Data> {
	private ImageView iv_note_image;
	private TextView tv_notes_title;

	@Override
	public View initView() {

		View view = UIUtils.inflate(R.layout.manager_group_list_item_parent);
		iv_note_image = (ImageView) view.findViewById(R.id.iv_note_image);
		tv_notes_title = (TextView) view.findViewById(R.id.tv_notes_title);
		return view;
	}

	@Override
	public void refreshView() {
		MyCollect.Data data = getData();
		// Each part is guarded. A null resource leaves the row untouched, a null title keeps the
		// text view's current text, and a null image path skips the image request.
		if (null != data.getResource()) {
			if (null != data.getResource().getTitle()) {
				tv_notes_title.setText(data.getResource().getTitle());
			}
			if (null != data.getResource().getImg_url()) {
				BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils.getContext());
				bitmapUtils.display(iv_note_image, "http://test.app.example"
						+ data.getResource().getImg_url());
			}
		}

	}

}
