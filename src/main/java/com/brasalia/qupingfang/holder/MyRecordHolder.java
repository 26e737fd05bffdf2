/*
 * Fills one locally recorded video row with its title and recorded time, and gives the row an
 * upload button; initView caches the views that refreshView then writes.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.MyRecord;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.util.UploadUtil;

import java.util.HashMap;
import java.util.Map;

public class MyRecordHolder extends BaseHolder<MyRecord> {
	private TextView tv_title;
	private TextView tv_time;
	private Button btn_upload;
	private ImageView iv_video_Ico;


	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_loaclrecord, null);
		iv_video_Ico = (ImageView) view.findViewById(R.id.iv_video_Ico);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		btn_upload =  (Button) view.findViewById(R.id.btn_upload);
		return view;
	}

	
	@Override
	public void refreshView() {
		
		final MyRecord record = getData();
		tv_title.setText(record.Title);
		// Title and Video_Time are shown exactly as stored in the record, with no formatting.
		tv_time.setText(record.Video_Time);
			UploadUtil.getInstance();
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("user_id", "90");
			param.put("recite_id", "90");
			
		// The listener is replaced on each refresh and only shows a fixed completion toast; the
		// click itself starts no upload.
		btn_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIUtils.showToast("上传完毕");
				
			}
		});

	}


}
