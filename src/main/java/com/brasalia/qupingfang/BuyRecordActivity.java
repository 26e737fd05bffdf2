/*
 * Shows a purchase record list. onCreate inflates the layout, binds the annotated views, and sets
 * up the title bar with back icon, back text, title and cancel text. It then fills the list from
 * three fixed strings. Pull-to-refresh and load-more only end their spinners after a two-second
 * delay and never change the list, and the back views close the screen.
 */
package com.brasalia.qupingfang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.BuyRecordAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullableListView;
import com.brasalia.qupingfang.util.UIUtils;

import java.util.ArrayList;

/**
 * 
* @ClassName: BuyRecordActivity 
* @Description: 购买记录页面
 */
public class BuyRecordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;

	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;

	@ViewInject(R.id.iv_title_content)
	protected ImageView iv_title_content;

	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;

	@ViewInject(R.id.tv_cancel)
	protected TextView tv_cancel;

	@ViewInject(R.id.refresh_view)
	protected PullToRefreshLayout refresh_view;

	@ViewInject(R.id.lv_buy_record)
	protected PullableListView lv_buy_record;

	private ArrayList<String> data;
	private BuyRecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_record);
		
		// Must follow setContentView, since the views are looked up in the inflated layout; any
		// field used before this call is still null.
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils.getString(R.string.personinfo_tv_center));
		tv_title_content.setText(UIUtils.getString(R.string.BuyRecord_tv_buy));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(UIUtils.getString(R.string.BuyRecord_tv_Empty));
		setListener();
		
		// The adapter is handed this list directly, so its three entries, "1" to "3", are all the
		// list ever shows.
		data = new ArrayList<String>();
		data.add("1");
		data.add("2");
		data.add("3");
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// The Handler is created on the UI thread and posts back to it, so
				// refreshFinish(0) runs there 2000 ms after the pull, without reloading any data.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// This mirrors onRefresh, calling loadmoreFinish(0) after the same 2000 ms delay
				// with no new rows added.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		});
		
		adapter = new BuyRecordAdapter(data);
		lv_buy_record.setAdapter(adapter);
	}

	/**
	 * All three title views report to onClick, but only the two back views are handled there, so a
	 * tap on the cancel text has no effect.
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

	}

	/**
	 * These hooks are empty because all of this screen's setup is done in onCreate.
	 */
	@Override
	protected void initUI() {

	}

	@Override
	protected void initDataCallBack() {

	}

	@Override
	protected void initRequestVO() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two cases fall through so that both the back text and the back icon call finish().
		case R.id.tv_back_font:
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
