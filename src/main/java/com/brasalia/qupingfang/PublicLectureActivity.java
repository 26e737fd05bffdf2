/*
 * Lists public lectures fetched from the lecture route. The BaseActivity hooks set up the layout,
 * a RequestVo carrying the lecture-home parameters and a LecturesHomeParser, and a callback.
 * onCreate then passes these to getDataServer. When the parsed LecturesHome arrives, the callback
 * builds the list adapter from its data. It also makes each row open PublicLectureDetailsActivity
 * with that row's lecture serialized under "data".
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.LecturesHomeAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.LecturesHome;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.LecturesHomeParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 公开讲座
 */
public class PublicLectureActivity extends BaseActivity {

	@ViewInject(R.id.lv_public_lecture)
	protected ListView lv_public_lectureListView;

	private RequestVo vo;

	private LecturesHomeAdapter adapter;
	private DataCallBack<?> dcb;
	private String type = "get";
	private LecturesHome lectureHome;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// vo and dcb are set only in initRequestVO and initDataCallBack, so both hooks must have
		// run before the getDataServer call below, or null is passed in their place.
		super.onCreate(savedInstanceState);

		/**
		 * 讲座首页
		 */
		
		getDataServer(vo, dcb, type);

	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_public_acture);
		ViewUtils.inject(this);

	}

	@Override
	protected void initRequestVO() {
		vo = new RequestVo("http://api.kidlearn.example/index.php?r=lecture", getApplicationContext(),
				ParamsMapUtils.getLectureHome(getApplicationContext()),
				new LecturesHomeParser());
	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<LecturesHome>() {

			@Override
			public void processData(LecturesHome obj) {
				// The result is kept in a field so the item listener can look up the tapped
				// lecture later.
				lectureHome = obj;
				adapter = new LecturesHomeAdapter(obj.data);

				lv_public_lectureListView.setAdapter(adapter);
				
				lv_public_lectureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(UIUtils.getContext(),
								PublicLectureDetailsActivity.class);
						Bundle bundle = new Bundle();
						// position indexes lectureHome.data directly, so tapping the third row
						// sends data.get(2). This holds only because the adapter was built from
						// that same list.
						bundle.putSerializable("data", lectureHome.data.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

			}

		};

	}

  

}
