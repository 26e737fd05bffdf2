/*
 * Lists the logged-in user's viewing records, fetched from the view-records endpoint, and lets the
 * user delete them. processData either fills the list through WatchNoteAdapter or swaps it for the
 * desc_rl empty panel. A half swipe on a row sends a single remove-view-records request for that
 * resource. The clear action opens a confirm dialog and then calls ClearFull, which sends a remove
 * request for all records. Both delete paths share vo_empty and dcb_empty, and each call
 * overwrites them. Pull-to-refresh and load-more send no requests; they only end their own
 * animation after 2 s.
 */
package com.brasalia.qupingfang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brasalia.qupingfang.adapter.WatchNoteAdapter;
import com.brasalia.qupingfang.base.BaseActivity;
import com.brasalia.qupingfang.bean.WatchNotes;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.parser.WatchNotesParser;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.ListViewSwipeGesture;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看笔记
 */
public class WatchNotesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request for the record list, built in initRequestVO and passed to getDataServer in onCreate.
	 */
	private RequestVo vo;
	@ViewInject(R.id.btn_home)
	protected Button btn_home;
	@ViewInject(R.id.iv_back)
	protected ImageView iv_back;
	@ViewInject(R.id.iv_title_content)
	private ImageView iv_title_content;
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.desc_rl)
	protected RelativeLayout desc_rl;
	@ViewInject(R.id.lv_watch_notes)
	protected ListView lv_watch_notes;

	private List<View> views;
	private DataCallBack<?> dcb;
	/**
	 * Latest loaded result; single deletes look up and remove rows in its data, and the adapter
	 * was built over that same data.
	 */
	private WatchNotes watchnoteinfo;
	/**
	 * Acts as the clear-all action once data has loaded, and is hidden whenever the list is empty.
	 */
	@ViewInject(R.id.tv_cancel)
	protected TextView tv_empty;
	private WatchNoteAdapter adapter;
	@ViewInject(R.id.refresh_view)
	protected PullToRefreshLayout prfl;
	private List<WatchNotes.Data> resourceinfo;
	private String type = "get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The HUD is dismissed either by processData or by the 5 s thread below, whichever comes
		// first, so it is gone after at most 5 s even with no response.
		SimpleHUD.showLoadingMessage(WatchNotesActivity.this,
				UIUtils.getString(R.string.tv_loading), true);
		// vo and dcb are assigned only in initRequestVO and initDataCallBack; getDataServer gets
		// whatever they hold at this point.
		getDataServer(vo, dcb, type);
		new Thread() {
			public void run() {
				try {
					sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SimpleHUD.dismiss();
					}
				});
			};
		}.start();
	}

	@Override
	protected void initUI() {
		// The layout and view injection live here rather than in onCreate, and every injected
		// field used below depends on them.
		setContentView(R.layout.activity_watchnotes);
		com.lidroid.xutils.ViewUtils.inject(this);
		tv_empty.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils
				.getString(R.string.personinfo_tv_center));
		tv_empty.setText(UIUtils
				.getString(R.string.BuyRecord_tv_Empty));
		tv_back_font.setOnClickListener(this);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils
				.getString(R.string.personcenter_tv_watch));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		btn_home.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// 设置刷新监听listener
		prfl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Refresh sends no request; it only redraws the current adapter, if there is one, after 2 s.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Ends the refresh animation with result code 0 whether or not there was
						// an adapter to redraw.
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}

			@Override
			public void onLoadMore(
					final PullToRefreshLayout pullToRefreshLayout) {
				// There is no paging: load-more only closes its animation after 2 s, and the list
				// is unchanged.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {

						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		});
		resourceinfo = new ArrayList<WatchNotes.Data>();
		views = new ArrayList<View>();
	}

	@Override
	protected void initRequestVO() {
		String userid = SharedPreferencesUtil.getString("userID", "");
		// When no usable id is stored, login is opened, and the request below is still built with
		// that same id.
		if ((TextUtils.isEmpty(userid)) || userid.equals("-1")) {
			startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
		}
		vo = new RequestVo("http://api.eduvideo.example/index.php?r=user/view-records", getApplicationContext(),
				ParamsMapUtils.getWatchNotes(getApplicationContext(), userid),
				new WatchNotesParser());
	}

	@Override
	protected void initDataCallBack() {
		dcb = new DataCallBack<WatchNotes>() {

			@Override
			public void processData(final WatchNotes obj) {
				watchnoteinfo = obj;
				SimpleHUD.dismiss();
				// With no records, the list and the clear action are hidden and the empty panel is
				// shown; with one or more, a new adapter is set over obj's data.
				if (watchnoteinfo.getData().size() <= 0) {
					tv_empty.setVisibility(View.GONE);
					lv_watch_notes.setVisibility(View.GONE);
					desc_rl.setVisibility(View.VISIBLE);
				} else {
					desc_rl.setVisibility(View.GONE);
					lv_watch_notes.setVisibility(View.VISIBLE);
					adapter = new WatchNoteAdapter(obj.getData());
					lv_watch_notes.setAdapter(adapter);
				}

				 // The swipe listener is attached on every load; its HalfSwipeListView callback
				 // below performs the single delete.
				 ListViewSwipeGesture touchListener = new ListViewSwipeGesture(lv_watch_notes, swipeListener, WatchNotesActivity.this);
				 touchListener.SwipeType = ListViewSwipeGesture.Double;
				 lv_watch_notes.setOnTouchListener(touchListener);
				 lv_watch_notes.setVerticalScrollBarEnabled(false);

				lv_watch_notes
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Opening a row passes that record's resource fields to
								// VODActivity, so position must index obj's data as the adapter
								// shows it.
								Intent intent = new Intent(
										UIUtils.getContext(),
										VODActivity.class);
								intent.putExtra("uu", "YOUR_LETV_UU");
								intent.putExtra("vu", obj.getData()
										.get(position)
										.getResource().getLetv_id());
								intent.putExtra("resourceID", obj.getData()
										.get(position)
										.getResource().getId());

								// The resource id is also saved as a preference, not only sent as
								// an extra.
								SharedPreferencesUtil.saveString("resourceID", obj.getData()
										.get(position).getResource().getId());
								intent.putExtra("title", obj.getData()
										.get(position)
										.getResource().getTitle());
								intent.putExtra("descp", obj.getData()
										.get(position).getResource()
										.getDescp());
								intent.putExtra("grade", obj.getData()
										.get(position).getResource()
										.getGrade());
								intent.putExtra("avg_score", obj.getData()
										.get(position).getResource()
										.getAvg_score());
								intent.putExtra("image_url", obj
										.getData().get(position)
										.getResource().getImg_url());
								startActivity(intent);
							}
						});
				tv_empty.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								WatchNotesActivity.this);
						builder.setTitle(UIUtils
								.getString(R.string.dialog_title_empty));
						builder.setMessage(UIUtils
								.getString(R.string.watchnotes_tv_Isclear_allContent));
						builder.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The dialog is closed through the activity's dialog
										// field, not the callback parameter, so that field must
										// already hold it.
										WatchNotesActivity.this.dialog.dismiss();
										ClearFull();
									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										WatchNotesActivity.this.dialog.dismiss();
									}
								});
						// The dialog is stored in the field before show(), so the button handlers
						// above can dismiss it.
						dialog = builder.create();
						dialog.show();
					}
				});

			}

		};
	}

	private CustomDialog dialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_back_font:
			finish();
			break;
		case R.id.btn_home:
			// Saves "mark" as true before opening MainActivity, then closes this screen.
			SharedPreferencesUtil.saveBoolean("mark", true);
			Intent intent = new Intent(UIUtils.getContext(),
					MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Shared by the single delete and ClearFull; each request replaces the previous request and
	 * callback.
	 */
	private RequestVo vo_empty;
	private DataCallBack<?> dcb_empty;
	private String type_empty = "get";

	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
		@Override
		public void FullSwipeListView(int position) {

		}

		@Override
		public void HalfSwipeListView(final int position) {
			// Without a logged-in id, login opens and nothing is deleted.
			String userid = SharedPreferencesUtil.getString("userID", "");
			if ((TextUtils.isEmpty(userid)) || userid.equals("-1")) {
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
				return;
			}
			// The entry object is captured now, so the later removal targets the swiped record
			// itself.
			final WatchNotes.Data note = watchnoteinfo.getData().get(position);
			// Only the resource id and the user id identify the record to delete on the server.
			final String video_resource_id = watchnoteinfo.getData()
					.get(position)
					.getResource().getId();
			vo_empty = new RequestVo("http://api.eduvideo.example/index.php?r=user/remove-view-records", getApplicationContext(),
					ParamsMapUtils.getDeleteNotes(getApplicationContext(), userid, video_resource_id), new WatchNotesParser());
			dcb_empty = new DataCallBack<WatchNotes>() {
				@Override
				public void processData(WatchNotes obj) {
					// Only a response with note "成功" and status "1" removes the row. The
					// visibility check below runs either way: with 2 records and one successful
					// delete, 1 remains and the list stays; after deleting the last one, size 0
					// shows the empty panel.
					if (obj.getNote().equals("成功") && obj.getStatus().equals("1")) {
						// The swiped entry itself is removed: an earlier removal may have moved it
						// from position.
						watchnoteinfo.getData().remove(note);
						adapter.notifyDataSetChanged();
					}
					if (watchnoteinfo.getData().size() <= 0) {
						tv_empty.setVisibility(View.GONE);
						lv_watch_notes.setVisibility(View.GONE);
						desc_rl.setVisibility(View.VISIBLE);
					} else {
						desc_rl.setVisibility(View.GONE);
						lv_watch_notes.setVisibility(View.VISIBLE);
					}
				}

			};

			getDataServer(vo_empty, dcb_empty, type_empty);
		}

		@Override
		public void OnClickListView(int position) {

		}

		@Override
		public void LoadDataForScroll(int lastItem) {
		}

		@Override
		public void onDismiss(ListView sender, int[] reverseSortedPositions) {
		}
	};

	private void ClearFull() {
		// Opens login and stops when the stored id compares equal to the empty string; otherwise
		// it sends the clear-all request with the flag "1".
		String userid = SharedPreferencesUtil.getString("userID", "");
		if (userid == "") {
			startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
			return;
		}
		vo_empty = new RequestVo("http://api.eduvideo.example/index.php?r=user/remove-view-records", getApplicationContext(),
				ParamsMapUtils.getDeleteFullNotes(getApplicationContext(), userid, "1"), new WatchNotesParser());
		dcb_empty = new DataCallBack<WatchNotes>() {
			@Override
			public void processData(WatchNotes obj) {
				// The empty or list state is chosen from the response's data size. When the
				// response is not empty, the adapter is rebuilt over the previously loaded
				// watchnoteinfo data, not over the response.
				if (obj.getData().size() <= 0) {
					tv_empty.setVisibility(View.GONE);
					lv_watch_notes.setVisibility(View.GONE);
					desc_rl.setVisibility(View.VISIBLE);
				} else {
					desc_rl.setVisibility(View.GONE);
					lv_watch_notes.setVisibility(View.VISIBLE);
					adapter = new WatchNoteAdapter(watchnoteinfo.getData());
					lv_watch_notes.setAdapter(adapter);
				}
			}
		};
		getDataServer(vo_empty, dcb_empty, type_empty);
	}

}
