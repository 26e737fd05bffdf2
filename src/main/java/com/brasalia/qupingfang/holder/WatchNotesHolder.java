/*
 * Binds one of the user's notes to a row, showing its resource's title and an image loaded from
 * the service host plus the resource's image path. initView caches both views, which refreshView
 * fills from getData(); getResource() must not return null.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.WatchNotes;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 我的笔记
 *
 */
public class WatchNotesHolder extends BaseHolder<WatchNotes.Data> {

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
		WatchNotes.Data data = getData();
		tv_notes_title.setText(data.getResource().getTitle());
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils
				.getContext());
		// The xUtils display call loads and sets the image asynchronously, so the row can appear
		// before its image does.
		bitmapUtils.display(iv_note_image, "http://test.service.example"
				+ data.getResource().getImg_url());
	}

}
