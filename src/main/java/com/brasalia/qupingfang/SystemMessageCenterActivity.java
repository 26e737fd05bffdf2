/*
 * Lists system notices fetched from the notice endpoint and opens one in
 * SystemMessageContentActivity when tapped. initRequestVO builds vo and initDataCallBack builds
 * dcb. After super.onCreate, onCreate shows a loading message and passes both to getDataServer
 * with type "get", so both fields must be set by then. dcb either shows the empty-state hint or
 * stores the reply in systemMessageInfo and fills the list. The item listener set in initUI reads
 * that stored reply by position, and the back icon and label close the screen.
 */
package com.brasalia.qupingfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.SystemMessageInfoAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.SystemMessageInfo;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.SystemMessageCenterParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * 
* @ClassName: SystemMessageCenterActivity
* 
* @Description: 消息中心界面
 */
public class SystemMessageCenterActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.lv_system_list)
	protected ListView lv_system_messagecenter;
	private TextView tv_back_font;
	private TextView tv_title_content;
	private ImageView iv_back_message;
	private ImageView iv_title_content;
	/**
	 * Empty-state hint, shown instead of the list when the reply has no items.
	 */
	private TextView tv_none_hint;

	private RequestVo vo;
	private DataCallBack<?> dcb;
	private SystemMessageInfoAdapter adapter;
	/**
	 * Last non-empty reply; the adapter and the item click listener both index into its data, so
	 * list positions line up with it.
	 */
	private SystemMessageInfo systemMessageInfo;
	private String type = "get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleHUD.showLoadingMessage(this, UIUtils.getString(R.string.loading), true);
		// 接口访问
		getDataServer(vo, dcb, type);
	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<SystemMessageInfo>() {

			@Override
			public void processData(SystemMessageInfo obj) {
				// The loading message shown in onCreate stays up until a reply arrives here, or until
				// a failed request replaces it with a notice.
				SimpleHUD.dismiss();
				// An empty data list shows the hint and hides the list; systemMessageInfo and the
				// adapter keep whatever they held before.
				if (obj.data.size() == 0) {
					tv_none_hint.setVisibility(View.VISIBLE);
					lv_system_messagecenter.setVisibility(View.GONE);
				} else {
					systemMessageInfo = obj;
					adapter = new SystemMessageInfoAdapter(obj.data);
					// The null check skips the list update if injection left the list field unset.
					if (lv_system_messagecenter != null) {
						lv_system_messagecenter.setVisibility(View.VISIBLE);
						tv_none_hint.setVisibility(View.GONE);
						lv_system_messagecenter.setAdapter(adapter);
					}
				}
			}
		};
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_system_message);
		ViewUtils.inject(this);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_back_font = (TextView) findViewById(R.id.tv_back_font);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		iv_back_message = (ImageView) findViewById(R.id.iv_back);
		tv_none_hint = (TextView) findViewById(R.id.tv_none_hint);

		iv_title_content.setVisibility(View.GONE);
		iv_back_message.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		// 显示返回
		tv_back_font.setText(UIUtils.getString(R.string.message_center));
		// 显示标题
		tv_title_content.setText(UIUtils.getString(R.string.tv_content_sys));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		iv_back_message.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);

		lv_system_messagecenter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the tapped SystemMessageInfo.Data as a Serializable under "data",
						// the key SystemMessageContentActivity reads in onStart.
						Intent intent = new Intent(UIUtils.getContext(),
								SystemMessageContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",
								systemMessageInfo.data.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void initRequestVO() {
		// Parameters come from ParamsMapUtils.getSystemMessage; no user id is added here.
		vo = new RequestVo("http://api.service.example/index.php?r=notice", getApplicationContext(),
				ParamsMapUtils.getSystemMessage(getApplicationContext()),
				new SystemMessageCenterParser());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_back_font:
			finish();
			break;
		default:
			break;
		}
	}

}
