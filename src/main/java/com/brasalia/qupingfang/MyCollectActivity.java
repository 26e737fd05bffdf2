/*
 * Shows the signed-in user's collected videos and lets the user remove them. initRequestVO builds
 * the collections request and initDataCallBack builds its callback. onCreate sends that request,
 * and the callback fills the list or shows the empty placeholder, then attaches the swipe,
 * item-click and clear-all handlers. A half swipe on a row sends an un-collect request for that
 * row and removes the row locally when the server reports success. The clear-all trigger asks for
 * confirmation, then ClearFull removes everything. The fetched MyCollect is kept in mycollect so
 * the swipe handler can map a row index back to its resource.
 */
package com.brasalia.qupingfang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.adapter.MyCollectAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.MyCollect;
import com.brasalia.qupingfang.bean.WatchNotes;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.MyCollectParser;
import com.brasalia.qupingfang.parser.WatchNotesParser;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.ListViewSwipeGesture;
import com.brasalia.qupingfang.view.SimpleHUD;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Injected from the tv_cancel view and used as the clear-all trigger after data has loaded; it
	 * is hidden whenever the list becomes empty.
	 */
	@ViewInject(R.id.tv_cancel)
	protected TextView tv_empty;
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.btn_indexgoom)
	protected Button btn_indexgoom;
	@ViewInject(R.id.lv_collect)
	protected ListView lv_collect;
	@ViewInject(R.id.desc_rl)
	protected RelativeLayout desc_rl;
	private MyCollectAdapter adapter;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	/**
	 * Last collections response; the swipe handler indexes into its data list, and processData
	 * assigns it before attaching the swipe listener.
	 */
	private MyCollect mycollect;
	/**
	 * vo and dcb drive the initial load; vo_empty and dcb_empty are rebuilt for every un-collect
	 * request, single row or clear-all, so only the latest pair is kept.
	 */
	private RequestVo vo,vo_empty;
	private DataCallBack<?> dcb,dcb_empty;
	private String type = "get";
	/**
	 * Kept in a field because the dialog's button listeners are created before create() returns
	 * the dialog, and they dismiss it through this field when clicked.
	 */
	private CustomDialog dialog = null;
	private String type_empty="get";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleHUD.showLoadingMessage(MyCollectActivity.this,
				UIUtils.getString(R.string.loading), true);
		// vo and dcb are assigned only in initRequestVO and initDataCallBack, so this call sees
		// them set only if those run during super.onCreate.
		getDataServer(vo, dcb, type);
		// Fallback that dismisses the loading indicator after about 5000 ms even if no response
		// has come; the dismiss is posted with runOnUiThread because the sleep runs on a
		// background thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					public void run() {
						SimpleHUD.dismiss();
					}
				});
			};
		}.start();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_mycollect);
		ViewUtils.inject(this);
		tv_empty.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils.getString(R.string.personal_center));
		tv_empty.setText(UIUtils.getString(R.string.tv_empty));
		tv_back_font.setOnClickListener(this);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.my_collect));
		tv_title_content.setTextSize(20);
		// Fake bold makes the paint draw the title bold without needing a bold typeface.
		TextPaint tp = tv_title_content.getPaint();
		tp.setFakeBoldText(true);
		SimpleHUD.showLoadingMessage(MyCollectActivity.this,
				UIUtils.getString(R.string.loading), true);
		iv_back.setOnClickListener(this);
		btn_indexgoom.setOnClickListener(this);

	}

	@Override
	protected void initRequestVO() {
		// An empty or "-1" stored id means no login; LoginActivity is started, but the method does
		// not return, so vo is still built with that id.
		String userID= SharedPreferencesUtil.getString("userID","");
		if(TextUtils.isEmpty(userID)||"-1".equals(userID))
			startActivity(new Intent( UIUtils.getContext(),LoginActivity.class) );
		vo = new RequestVo("http://api.service.example/index.php?r=user/my-collections", getApplicationContext(),
				ParamsMapUtils.getCollect(getApplicationContext(),userID), new MyCollectParser());
	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<MyCollect>() {

			@Override
			public void processData(final MyCollect obj) {
				{
					SimpleHUD.dismiss();
					// Stored before the list is shown so that a swipe on any visible row has data
					// to index.
					mycollect = obj;

					// An empty list hides the clear-all trigger and the list and shows desc_rl; a
					// non-empty one gets a fresh adapter over obj.getData().
					if (obj.getData().size() <= 0) {
						tv_empty.setVisibility(View.GONE);
						lv_collect.setVisibility(View.GONE);
						desc_rl.setVisibility(View.VISIBLE);
						SimpleHUD.dismiss();
					} else {
						desc_rl.setVisibility(View.GONE);
						lv_collect.setVisibility(View.VISIBLE);
						adapter = new MyCollectAdapter(obj.getData());
						SimpleHUD.dismiss();
						lv_collect.setAdapter(adapter);
					}
					// Attached on every response, empty or not; Double is set as the swipe type
					// and swipeListener receives the callbacks.
					ListViewSwipeGesture touchListener = new ListViewSwipeGesture(
							lv_collect, swipeListener, MyCollectActivity.this);

					touchListener.SwipeType = ListViewSwipeGesture.Double;
					
					lv_collect.setOnTouchListener(touchListener);
					lv_collect.setVerticalScrollBarEnabled(false);
					// position indexes obj.getData() directly, so row N opens the player screen
					// with the Nth collected resource; the resource id is also saved to
					// preferences under resourceID as well as passed as an extra.
					lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Intent intent = new Intent(UIUtils.getContext(),
									VODActivity.class);
							intent.putExtra("uu", "YOUR_LETV_UU");
							intent.putExtra("vu", obj.getData().get(position)
									.getResource().getLetv_id());
							intent.putExtra("resourceID", obj.getData()
									.get(position).getResource().getId());
							SharedPreferencesUtil.saveString("resourceID", obj.getData()
									.get(position).getResource().getId());
							intent.putExtra("title", obj.getData()
									.get(position).getResource().getTitle());
							intent.putExtra("descp", obj.getData()
									.get(position).getResource().getDescp());
							intent.putExtra("grade", obj.getData()
									.get(position).getResource().getGrade());
							intent.putExtra("avg_score", obj.getData()
									.get(position).getResource().getAvg_score());
							intent.putExtra(
									"image_url",
									obj.getData().get(position).getResource()
											.getImg_url());
							startActivity(intent);
						}
					});

					// The confirm button dismisses the dialog and then runs ClearFull; the cancel
					// button only dismisses it.
					tv_empty.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							CustomDialog.Builder builder = new CustomDialog.Builder(
									MyCollectActivity.this);
							builder.setTitle(UIUtils
									.getString(R.string.dialog_title_empty));
							builder.setMessage(UIUtils
									.getString(R.string.dialog_body_empty));
							builder.setPositiveButton(R.string.confirm,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											dialog.dismiss();
											ClearFull();
										}
									});
							builder.setNegativeButton(R.string.cancel,
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											dialog.dismiss();
										}
									});
							dialog = builder.create();
							dialog.show();
						}
					});
				}

			}
		};
	}
	
	
	/**
	 * Only HalfSwipeListView acts; the other callbacks have empty bodies.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void FullSwipeListView(int arg0) {

		}

		@Override
		public void HalfSwipeListView(int index) {
			// Unlike initRequestVO, this returns after opening the login screen, so no request is
			// sent without a user id.
			String userID= SharedPreferencesUtil.getString("userID","");
			if(TextUtils.isEmpty(userID)||"-1".equals(userID)){
				startActivity(new Intent( UIUtils.getContext(),LoginActivity.class) );
				return;
			}
			// The item is captured before the request so the reply removes it through
			// List.remove(Object), not by index, and index shifts from other removals made
			// meanwhile cannot hit the wrong row.
			final MyCollect.Data current=mycollect.getData().get(index);
			String resource_id = mycollect.getData().get(index).getResource().getId();
			vo_empty=new RequestVo("http://api.service.example/index.php?r=resource/un-collection", getApplicationContext(), ParamsMapUtils.getDeleteNotes(getApplicationContext(), userID,resource_id), new WatchNotesParser());
			dcb_empty=new DataCallBack<WatchNotes>() {
				
				@Override
				public void processData(WatchNotes obj) {
					// Removal needs both the note equal to the localized success string and status
					// "1". The visibility update below runs whatever the outcome: removing the
					// only item leaves size 0 and shows desc_rl.
					if(obj.getNote().equals(UIUtils.getString(R.string.success)) && obj.getStatus().equals("1")){
						mycollect.getData().remove(current);
						adapter.notifyDataSetChanged();
					}
					if(mycollect.getData().size() <= 0){
						tv_empty.setVisibility(View.GONE);
						lv_collect.setVisibility(View.GONE);
						desc_rl.setVisibility(View.VISIBLE);
						SimpleHUD.dismiss();
					}else{
						desc_rl.setVisibility(View.GONE);
						lv_collect.setVisibility(View.VISIBLE);
					} 
				}
			};
			getDataServer(vo_empty, dcb_empty, type_empty);
		}

		@Override
		public void LoadDataForScroll(int arg0) {

		}

		@Override
		public void OnClickListView(int arg0) {

		}

		@Override
		public void onDismiss(ListView arg0, int[] arg1) {

		}
	};
	


	/**
	 * 清空所有收藏
	 */
	private void ClearFull() {
		// Only an empty id counts as logged out here; "-1" is not checked.
		String userid = SharedPreferencesUtil.getString("userID", "");
		if ("".equals(userid)) {
			startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
			return;
		}
		// Uses the un-collection endpoint with the full-delete parameters and parses the reply as
		// a MyCollect, so the callback can redraw from whatever collections the server returns.
		vo_empty = new RequestVo(
				"http://api.service.example/index.php?r=resource/un-collection",
				getApplicationContext(), ParamsMapUtils.getDeleteFullNotes(
						getApplicationContext(), userid,"1"),
				new MyCollectParser());
		dcb_empty = new DataCallBack<MyCollect>() {

			@Override
			public void processData(MyCollect obj) {

				// An empty reply shows the placeholder; otherwise mycollect and the adapter are
				// both replaced so later swipes index into the returned list.
				if (obj.getData().size() <= 0) {
					tv_empty.setVisibility(View.GONE);
					lv_collect.setVisibility(View.GONE);
					desc_rl.setVisibility(View.VISIBLE);
					SimpleHUD.dismiss();
				} else {
					desc_rl.setVisibility(View.GONE);
					lv_collect.setVisibility(View.VISIBLE);
					mycollect = obj;
					adapter = new MyCollectAdapter(obj.getData());
					SimpleHUD.dismiss();
					lv_collect.setAdapter(adapter);
				}
			}
		};
		getDataServer(vo_empty, dcb_empty, type_empty);
	}

	@Override
	public void onClick(View view) {
		// The back arrow and the back label both finish; btn_indexgoom stores mark=true, opens
		// MainActivity and finishes this screen.
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.btn_indexgoom:
			SharedPreferencesUtil.saveBoolean("mark", true);
			Intent intent = new Intent(UIUtils.getContext(),
					MainActivity.class);
			startActivity(intent);
			this.finish();
			break;

		}
	}

	
}
