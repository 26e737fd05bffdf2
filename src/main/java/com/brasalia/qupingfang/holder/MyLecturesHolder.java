/*
 * Fills one of the user's lecture rows. initView inflates the row and caches an image view and a
 * title view, and refreshView shows the lecture title in book-title marks and loads its image from
 * the server host plus img_url.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.MyLectures;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 讲座的内容holder继承BaseHolder
 * 
 */
public class MyLecturesHolder extends BaseHolder<MyLectures.Data> {
	private ImageView iv_note_image;
	private TextView tv_notes_title;

	@Override
	public View initView() {

		View view = UIUtils.inflate(R.layout.item_watch_notes);
		iv_note_image = (ImageView) view.findViewById(R.id.iv_note_image);
		tv_notes_title = (TextView) view.findViewById(R.id.tv_notes_title);
		return view;
	}

	@Override
	public void refreshView() {
		MyLectures.Data data = getData();
		// data.lectures is read without a null check, so it has to be present for every row.
		tv_notes_title.setText("《" + data.lectures.title + "》");
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils.getContext());
		bitmapUtils.display(iv_note_image, "http://test.app.example" + data.lectures.img_url);
	}

}
