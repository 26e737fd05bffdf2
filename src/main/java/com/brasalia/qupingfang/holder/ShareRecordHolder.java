/*
 * Binds a shared recitation record to a row: the video name in book-title marks, a cover image and
 * the duration. Every value comes from getData().recite.data, which must be non-null whenever the
 * item itself is non-null.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.Rescource;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.UIUtils;

public class ShareRecordHolder extends BaseHolder<Rescource> {

	private ImageView iv_video_Ico;
	private TextView tv_title;
	private TextView tv_time;

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(),
		        R.layout.item_uploadedrecord, null);
		iv_video_Ico = (ImageView) view.findViewById(R.id.iv_video_Ico);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		return view;
	}

	@Override
	public void refreshView() {
		Rescource data = getData();

		if (data != null) {
			if (data.recite.data.video_name != null) {
				tv_title.setText("《" + data.recite.data.video_name + "》");
			}
			if (data.recite.data.img != null) {
				BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils
				        .getContext());
				// The image field is passed unchanged as the full URL, without the host prefix the
				// other holders add.
				bitmapUtils.display(iv_video_Ico, data.recite.data.img);
			}
		}
		if (data != null && data.recite.data.video_duration != null) {
			// Above 60 seconds the value is split, e.g. "75" shows 1 minute 15 seconds; null
			// fields leave the previous text or image in a reused row.
			if (Integer.valueOf(data.recite.data.video_duration) > 60) {
				int minute = Integer
				        .valueOf(data.recite.data.video_duration) / 60;
				int second = Integer
				        .valueOf(data.recite.data.video_duration) % 60;
				tv_time.setText(minute + "分钟" + second + "秒");
			} else {
				tv_time.setText(data.recite.data.video_duration + "秒");
			}
		}
	}
}
