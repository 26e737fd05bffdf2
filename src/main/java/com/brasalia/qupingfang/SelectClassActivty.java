/*
 * Shows a bold text title above a list of six grade names and returns the one tapped to the
 * calling activity as a result, then closes.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.SelectClassAdapter;
import com.brasalia.qupingfang.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectClassActivty extends Activity {
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	
	@ViewInject(R.id.lv_class)
	private ListView lv_class;//年级选项列表
	
	private List<String> class_dataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		ViewUtils.inject(this);
		// The shared title bar shows text instead of its image here, set to 20sp and drawn with
		// fake bold.
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);

		tv_title_content
				.setText(UIUtils
						.getString(R.string.personinfo_class_tv_slelectClass));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);

		// Insertion order sets list positions, from first grade at 0 to sixth at 5, and
		// onItemClick reads back by the same index.
		class_dataList
				.add(UIUtils.getString(R.string.personinfo_tv_FirstGrade));
		class_dataList
				.add(UIUtils.getString(R.string.personinfo_tv_SecondGrade));
		class_dataList
				.add(UIUtils.getString(R.string.personinfo_tv_GradeThree));
		class_dataList
				.add(UIUtils.getString(R.string.personinfo_tv_FourthGrade));
		class_dataList
				.add(UIUtils.getString(R.string.personinfo_tv_FifthGrade));
		class_dataList.add(UIUtils.getString(R.string.personinfo_tv_SixthGrade));

		lv_class.setAdapter(new SelectClassAdapter(SelectClassActivty.this,
				class_dataList));

		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				// The chosen grade string, not its index, is returned under the key SelectClass
				// with RESULT_OK; leaving with back returns RESULT_CANCELED and no data.
				intent.putExtra("SelectClass", class_dataList.get(position));
				setResult(RESULT_OK, intent);
				SelectClassActivty.this.finish();
			}
		});

	}

}
