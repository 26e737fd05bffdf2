/*
 * Shows the signed-in user's recite recordings stored on the server in a pull-to-refresh list,
 * where finished ones can be shared or played and several can be picked for deletion. Data goes
 * from getData, or from GetDataTask on load-more, through requestData into processData.
 * processData parses the JSON into Rescource rows, builds a fresh ShareRecordAdapter and wires the
 * select-all, delete and item-click listeners to that list. The edit toggle set up in lazyLoad
 * flips flag_local, which getView and the item click both read to switch between share/play mode
 * and checkbox mode. checkNum counts checked rows and is shared by the select-all, item-click and
 * delete handlers.
 */
package com.brasalia.qupingfang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.LoginActivity;
import com.brasalia.qupingfang.OnlinePlayerActivity;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.WatchLocalVideoActivity;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.DataRescource;
import com.brasalia.qupingfang.bean.MyRecord;
import com.brasalia.qupingfang.bean.Recite;
import com.brasalia.qupingfang.bean.ReciteUploaded;
import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.bean.Rescource;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.pulltorefresh.pullableview.PullToRefreshLayout;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedRecordFragment extends BaseFragment{

	protected ListView pl_listview;
	private ShareRecordAdapter adapter;
	private boolean mIsStart = true;
	private RecordVideoDao videodao;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Page counter for load-more. It starts at 1 and is pre-incremented before each use, so the
	 * first load-more asks for size 16.
	 */
	private int page = 1;
	private RelativeLayout rl_menu;
	private CheckBox cb_select_all;
	private TextView tv_select_all;

	private RelativeLayout rl_delete_recite;
	private RelativeLayout rl_slelect;
	// 为true时点击全选
	private boolean IsCheckAll = true;
	//装视屏的实体类
	private Rescource data;
	private CustomDialog dialog_finish = null;
	/**
	 * True is normal mode, where rows show a share button and a tap plays the recording. False is
	 * edit mode, where rows show checkboxes and the bottom menu is visible.
	 */
	private boolean flag_local = true;
	private TextView tv_cancel;
	/**
	 * Number of rows currently checked. The delete button refuses to act while this is zero or
	 * less.
	 */
	private int checkNum;
	private final int NETSUCCESS = 200;
	private final int NETFAIL = 400;
	protected PullToRefreshLayout prfl;
	private ReciteUploaded ReciteUploaded;
	private MyRecord record;
	private Handler handler=new Handler();
	protected boolean isVisible;
	/**
	 * Appended to every list request and incremented after use, so the first request sends 0, the
	 * next 1, and so on.
	 */
	private int info = 0;
	
	private HashMap<Integer, String> localCollection= new HashMap<Integer, String>();
	
	
	public UploadedRecordFragment() {
		// Route part of the list request. getData and GetDataTask append it to the API base, and
		// it is reused when leaving edit mode and after a delete.
		url = "r=recite/get-recite-composed-list";
	}

	
	
	//判断是否可见，决定是否需要加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the value just stored by super, so isVisible tracks the latest hint before
        // lazyLoad checks it.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    protected void onVisible(){
        lazyLoad();
    }
    protected void onInvisible(){}
    /**
     * Does nothing unless the fragment is visible. The edit/complete label is looked up in the
     * host activity's layout, not in this fragment's view, because it sits in the shared title
     * bar.
     */
    protected void lazyLoad(){
        if(!isVisible){
            return;
        }
        tv_cancel = (TextView) getActivity().findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		// The label follows the current mode, so coming back to this tab shows the right text.
		if (flag_local) {
			tv_cancel.setText(UIUtils.getString(R.string.local_recordfragment_tv_compile));
		}else {
			tv_cancel.setText(UIUtils.getString(R.string.local_recordfragment_tv_complete));
		}
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Entering edit mode only reveals the select/delete menu. Leaving it hides the
				// menu and reloads the first page, which rebuilds the adapter and clears all
				// checks.
				if (flag_local == true) {
					flag_local = false;
					tv_cancel.setText(UIUtils.getString(R.string.local_recordfragment_tv_complete));
					rl_menu.setVisibility(View.VISIBLE);
				}else {
					flag_local = true ;
					tv_cancel.setText(UIUtils.getString(R.string.local_recordfragment_tv_compile));
					rl_menu.setVisibility(View.GONE);
					if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
			 			getData(url, true);
					}else {
			 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_NO_NETWORK));
					}
					// 第一次取得列表之前还没有adapter
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
    }
	
	

	@Override
	public View initView() {
		// The layout holds the list, the pull-to-refresh container and the bottom menu with
		// select-all and delete.
		View view = View.inflate(getActivity(), R.layout.fragment_uploadedrecord, null);
		pl_listview = (ListView) view.findViewById(R.id.pl_listview);
		
		prfl = (PullToRefreshLayout) view.findViewById(R.id. refresh_view);
		pl_listview.setDividerHeight(0);
		rl_menu = (RelativeLayout) view.findViewById(R.id.rl_recite_menu);
		rl_slelect = (RelativeLayout) view.findViewById(R.id.rl_slelect);
		cb_select_all = (CheckBox) view.findViewById(R.id.cb_select_all);
		tv_select_all = (TextView) view.findViewById(R.id.tv_select_all);
		rl_delete_recite = (RelativeLayout) view.findViewById(R.id.rl_delete_recite);
		
		prfl.setOnRefreshListener(new MyListener());
		ViewGroup parent = (ViewGroup) view.getParent();
		
		if (parent != null) {
			parent.removeView(view);
			
		}
		return view;
	}

	
   /**
    * Both callbacks defer their work by 2000 ms through a Handler bound to the calling thread's
    * looper.
    */
   private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
			public void handleMessage(Message msg) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pullToRefreshLayout.refreshFinish(0);
			};
			}.sendEmptyMessageDelayed(0, 2000);
			
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
			public void handleMessage(Message msg) {
					new GetDataTask().execute();
				pullToRefreshLayout.loadmoreFinish(0);
			};
			}.sendEmptyMessageDelayed(0, 2000);
			
			
		}
		}

		@Override
		public void initData() {
			if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
	 			getData(url, true);
			}else {
	 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_NO_NETWORK));
			}
			
		}	
	
		/**
		 * The background step only waits 3000 ms and returns null. The request itself is made in
		 * onPostExecute on the main thread.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, Rescource> {

			@Override
			protected Rescource doInBackground(Void... params) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Rescource result) {
				
				String user_id = SharedPreferencesUtil.getString("userID", "");
				if (user_id != null) {
					// The whole list is fetched again with a larger size rather than fetching a
					// next page. With page at 1, the first load-more sends size 16 and the second
					// sends 24. processData then replaces the adapter with the full result.
					requestData(HttpRequest.HttpMethod.GET, "http://api.recite.example/index.php?"+url+"&user_id="+user_id+"&size="+(++page)*8+"&info="+info++ , null, new RequestCallBack<String>() {
	 					private Message message = Message.obtain();
	 					@Override
	 					public void onSuccess(ResponseInfo<String> responseInfo) {
	 						processData(responseInfo.result, true);
	 					}
	 					@Override
	 					public void onFailure(HttpException error, String msg) {
	 			 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_NO_NETWORK_Examine_NetWork));
	 					}
	 				});
				}else {
		 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_Timeout_Login));
				}
				super.onPostExecute(result);
			}
		}

	private void getData(String url, final boolean b) {
			String user_id = SharedPreferencesUtil.getString("userID", "");
			if (user_id != null) {
				// Always asks for the first 8 rows. The response is handed to processData, which
				// rebuilds the list from it.
				requestData(HttpRequest.HttpMethod.GET, "http://api.recite.example/index.php?"+url+"&user_id="+user_id+"&size=8&info="+info++ , null, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							processData(responseInfo.result, b);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
				 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_NO_NETWORK_Examine_NetWork));
						}
					});
				}else {
		 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_Timeout_Login));
			}
	}

	private void processData(String string, boolean b) {
		// Final so the listeners created below can keep using this response's list after the
		// method returns.
		final ReciteUploaded reciteUploaded = new ReciteUploaded();
		try {
			JSONObject obj = new JSONObject(string);
			reciteUploaded.status = obj.getString("status");
			reciteUploaded.note = obj.getString("note");
			reciteUploaded.data = new ArrayList<Rescource>();
			//解析
			if ("1".equals(reciteUploaded.status)) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0;i<array.length();i++) {
					JSONObject obj_data = array.getJSONObject(i);
					// Code "0" marks a finished recording that carries a nested data object. Any
					// other code keeps only code, message and total, and its recite.data stays
					// unset.
					if ("0".equals(obj_data.getString("code"))) {
						Rescource resource = new Rescource();
						Recite recite = new Recite();
						recite.code = obj_data.getString("code");
						recite.message = obj_data.getString("message");
						recite.total = obj_data.getString("total");
						DataRescource dataRescource = new DataRescource();
						JSONObject obj_data2 = obj_data.getJSONObject("data");
						dataRescource.video_name = obj_data2.getString("video_name");
						dataRescource.add_time = obj_data2.getString("add_time");
						dataRescource.complete_time = obj_data2.getString("complete_time");
						dataRescource.error_desc = obj_data2.getString("error_desc");
						dataRescource.file_md5 = obj_data2.getString("file_md5");
						dataRescource.img = obj_data2.getString("img");
						dataRescource.init_pic = obj_data2.getString("init_pic");
						dataRescource.initial_size = obj_data2.getString("initial_size");
						dataRescource.is_pay = obj_data2.getString("is_pay");
						dataRescource.mid = obj_data2.getString("mid");
						dataRescource.status = obj_data2.getString("status");
						dataRescource.tag = obj_data2.getString("tag");
						dataRescource.video_desc = obj_data2.getString("video_desc");
						dataRescource.video_duration = obj_data2.getString("video_duration");
						dataRescource.video_id = obj_data2.getString("video_id");
						dataRescource.video_unique = obj_data2.getString("video_unique");
						
						recite.data = dataRescource;
						resource.recite = recite;
						reciteUploaded.data.add(resource);
					}else {
						Rescource resource = new Rescource();
						Recite recite = new Recite();
						recite.code = obj_data.getString("code");
						recite.message = obj_data.getString("message");
						recite.total = obj_data.getString("total");
						resource.recite = recite;
						reciteUploaded.data.add(resource);
					}
					
				}
			}
		} catch (JSONException e) {
			// If parsing fails partway through the array, the rows added before the failure stay
			// in data and are still shown below.
			e.printStackTrace();
		}
		if (reciteUploaded == null) {
 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_NO_NETWORK));
		}else {
			if (reciteUploaded.data!=null) {
				// Each response gets a new adapter, so every checkbox starts unchecked again.
				adapter = new ShareRecordAdapter(reciteUploaded.data);
				pl_listview.setAdapter(adapter);
				// Listeners are set again on each response and capture this response's list, so
				// select-all and delete always act on the latest rows.
				rl_slelect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// IsCheckAll true means the next tap selects everything. Every position is
						// marked in the adapter's map and checkNum is set to the row count; for 5
						// rows it becomes 5. The other branch clears every mark and sets checkNum
						// to 0.
						if (IsCheckAll) {
							IsCheckAll=false;
							cb_select_all.setChecked(true);
							for (int i = 0; i < reciteUploaded.data.size(); i++) {
								adapter.getIsSelected().put(i, true);
								checkNum++;
							}
							checkNum = reciteUploaded.data.size();
						}else{
							IsCheckAll=true;
							cb_select_all.setChecked(false);
							for (int i = 0; i < reciteUploaded.data.size(); i++) {
								adapter.getIsSelected().put(i, false);
								checkNum--;
							}
							checkNum = 0;
						}
						adapter.notifyDataSetChanged();
						
					}
				});
				
				rl_delete_recite.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// At least one checked row is needed before the confirm dialog opens.
						if (checkNum<=0) {
				 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.local_recordfragment_tv_delete_video));
						}else if (reciteUploaded.data.size()>0 && checkNum>0) {
							CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
							builder.setTitle(UIUtils.getString(R.string.local_recordfragment_tv_system_hint));
							if (checkNum>0) {
								// The message is built as prefix, count and suffix, so 3 checked
								// rows put the number 3 between the two strings.
								builder.setMessage(UIUtils.getString(R.string.local_recordfragment_tv_Isdelete_video)+checkNum+UIUtils.getString(R.string.local_recordfragment_tv_record_video));
							}
							builder.setPositiveButton(UIUtils.getString(R.string.confirm),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											// dialog_finish is assigned and shown below before any
											// button can be pressed, so it refers to this dialog
											// here.
											dialog_finish.dismiss();
											showDeleteSmsDialog();
										}

										// Needs a stored user id that is neither empty nor "-1";
										// without one, LoginActivity is opened instead. Only
										// checked rows with code "0" contribute an id, so rows
										// still under review are skipped even when checked.
										private void showDeleteSmsDialog() {
											SimpleHUD.showLoadingMessage(getActivity(), UIUtils.getString(R.string.local_recordfragment_tv_deleteing_video), true);
											
											String userID = SharedPreferencesUtil .getString("userID", "");
											if (!TextUtils.isEmpty(userID) && !"-1".equals(userID)) {
												StringBuilder sb = new StringBuilder();
												for (int i = 0; i < reciteUploaded.data.size(); i++) {
													if (adapter.isSelected.get(i)) {
														Rescource resource = reciteUploaded.data.get(i);
														
														if (resource.recite.code.equals("0")) {
															String video_id = reciteUploaded.data.get(i).recite.data.video_id;
															if (video_id != null) {
																sb.append(video_id+",");
																// Each collected id lowers checkNum by one.
																checkNum--;
															}
														}
													}
												}
												RequestParams params = new RequestParams();
												params.addBodyParameter("user_id", userID);
												// 去掉末尾的逗号
												params.addBodyParameter("letv_id", sb.length() > 0 ? sb.toString().substring(0, sb.length()-1) : "");
												params.addBodyParameter("flag", "0");
 												// The server decides the removal. Both callbacks
 												// only show a HUD message and do not change the list
 												// themselves.
 												requestData(HttpRequest.HttpMethod.POST, "http://api.recite.example/index.php?r=recite/remove-recite-composed",  params, new RequestCallBack<String>() {
 				 									@Override
 													public void onSuccess(ResponseInfo<String> responseInfo) {
 														SimpleHUD.showSuccessMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_delete_succeed));
 													}
 				 									
 				 									@Override
 				 									public void onFailure(HttpException error, String msg) {
 				 										SimpleHUD.showSuccessMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_delelte_defeated));
 				 									}
 				 								});
 												// Waits 500 ms on the calling thread before the HUD
 												// is dismissed and the list is requested again.
 												try {
 													Thread.sleep(500);
 												} catch (InterruptedException e) {
 													e.printStackTrace();
 												}
 				 								
											}else {
												startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
											}
											SimpleHUD.dismiss();
											// The reload replaces the adapter once its response
											// arrives. The notify call below only redraws the
											// adapter that is current at this moment.
											if (NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
									 			getData(url, true);
												adapter.notifyDataSetChanged();
											}else {
									 			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_NO_NETWORK));
											}
										}
									});
							builder.setNegativeButton(UIUtils.getString(R.string.cancel),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog_finish.dismiss();
										}
									});
							dialog_finish = builder.create();
							dialog_finish.show();
						}
						
					}
				});
			}
			
			// Used by the item click to find a locally saved copy of a recording by its video
			// name.
			videodao=new RecordVideoDao(UIUtils.getContext());
			//给Listview设置点击事件
			pl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// In edit mode a tap flips the row's checkbox, stores the new state under that
					// position and moves checkNum by one.
					if (!flag_local) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.cb_select_recite.toggle();//变反
						adapter.getIsSelected().put(position, holder.cb_select_recite.isChecked());
						if (holder.cb_select_recite.isChecked()) {
							checkNum++;
						}else {
							checkNum--;
						}
					}else {
						// In normal mode only finished rows react. A local copy with both a name
						// and a directory is played from directory + "/" + name. Otherwise the
						// recording is streamed by its video_unique, and only when that value is
						// set.
						if (reciteUploaded.data.get(position).recite.code.equals("0")) {
							RecordVideoInfo recordinfo = videodao.VideoInfoForName(reciteUploaded.data.get(position).recite.data.video_name);
							if (recordinfo!=null&&recordinfo.VideorealName!=null&recordinfo.VideoDirectory!=null) {
								Intent intent = new Intent(UIUtils.getContext(), WatchLocalVideoActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("urlpath", recordinfo.VideoDirectory+"/"+recordinfo.VideorealName);
								intent.putExtras(bundle);
								startActivity(intent);
							}else {
								Intent intent=new Intent(UIUtils.getContext(), OnlinePlayerActivity.class);
								intent.putExtra("uu", "YOUR_LETV_USER_UNIQUE");
								if (reciteUploaded.data.get(position).recite.data.video_unique!=null) {
									intent.putExtra("vu", reciteUploaded.data.get(position).recite.data.video_unique);
									startActivity(intent);
								}
							}
							
						}
					}
				}
			});
			
			
		}

		
	}

	
	
	/**
	 * Binds Rescource rows to list items and keeps the checkbox state per row position in
	 * isSelected. The map is shared with the fragment's select-all, item-click and delete
	 * handlers.
	 */
	private class ShareRecordAdapter extends BaseAdapter {
		private List<Rescource> sharevideo;
		private RecordVideoInfo info;
		RecordVideoDao videodao = new RecordVideoDao(UIUtils.getContext());
		List<RecordVideoInfo> infos=new ArrayList<RecordVideoInfo>();
		//定义用来储存CheckBox状态的HashMap
		private HashMap<Integer, Boolean> isSelected;

		public ShareRecordAdapter(List<Rescource> list) {
			sharevideo = list;
			isSelected = new HashMap<Integer, Boolean>();
			initDate();
		}

		/**
		 * Puts false for every position, so getView can unbox the map's value for any row in edit
		 * mode.
		 */
		private void initDate() {
			for (int i = 0; i < sharevideo.size(); i++) {
	             getIsSelected().put(i, false);
	        }
		}

		@Override
		public int getCount() {
			return sharevideo.size();
			
		}

		@Override
		public Object getItem(int position) {
			return sharevideo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		public View getView(final int position, View contentview, ViewGroup arg2) {
			ViewHolder holder = null;
			if (contentview != null) {
				holder = (ViewHolder) contentview.getTag();
			} else {
				holder = new ViewHolder();
				contentview = View.inflate(UIUtils.getContext(),
						R.layout.item_list_uploadedrecord, null);
				holder.iv_video_Ico = (ImageView) contentview.findViewById(R.id.iv_video_Ico);
				holder.tv_videotime = (TextView) contentview.findViewById(R.id.tv_videotime);
				holder.tv_title = (TextView) contentview.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) contentview.findViewById(R.id.tv_time);
				holder.btn_share = (Button) contentview.findViewById(R.id.btn_share);
				holder.rl_selelct = (RelativeLayout) contentview.findViewById(R.id.rl_selelct);
				holder.cb_select_recite = (CheckBox) contentview.findViewById(R.id.cb_select_recite);
				contentview.setTag(holder);
			}
				
			//录制结果
			if (sharevideo.get(position).recite.code.equals("0")) {
				//1.1正常完成
				if (this.sharevideo != null) {
					if (this.sharevideo.get(position).recite.data.video_name != null) {
						holder.tv_title.setText("《"+this.sharevideo.get(position).recite.data.video_name+"》");
					}
					if (this.sharevideo.get(position).recite.data.img != null) {
						BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils.getContext());
						bitmapUtils.display(holder.iv_video_Ico,sharevideo.get(position).recite.data.img);
						holder.iv_video_Ico.setEnabled(true);
					}
					if (flag_local==false) {
						holder.btn_share.setVisibility(View.GONE);
						holder.rl_selelct.setVisibility(View.VISIBLE);
						// The checkbox is set from the map on every bind, because a recycled view
						// would otherwise show another row's state.
						holder.cb_select_recite.setChecked(getIsSelected().get(position));
					}else {
						holder.rl_selelct.setVisibility(View.GONE);
						holder.btn_share.setVisibility(View.VISIBLE);
					}
				}
				holder.btn_share.setText(UIUtils.getString(R.string.upload_recordfragment_tv_share));
				holder.btn_share.setEnabled(true);
				holder.tv_time.setText(this.sharevideo.get(position).recite.data.complete_time);
				//视频时间
				if (this.sharevideo.get(position).recite.data.video_duration != null) {
					//判断time是否大于60
					if (Integer.valueOf(this.sharevideo.get(position).recite.data.video_duration)>60) {
						int min = Integer.valueOf(this.sharevideo.get(position).recite.data.video_duration)/60;
						int sec = Integer.valueOf(this.sharevideo.get(position).recite.data.video_duration)%60;
						holder.tv_videotime.setText(min+UIUtils.getString(R.string.local_recordfragment_tv_minute)+sec+UIUtils.getString(R.string.local_recordfragment_tv_second));
					}else {
						holder.tv_videotime.setText(this.sharevideo.get(position).recite.data.video_duration+UIUtils.getString(R.string.local_recordfragment_tv_second));
					}
				}
			//服务端音频审核数据
			}else if (sharevideo.get(position).recite.code.equals("105")) {
				//1.2音频审核中
				holder.iv_video_Ico.setBackgroundResource(R.drawable.location1);
				holder.tv_title.setText(UIUtils.getString(R.string.upload_recordfragment_tv_being_audit));
				holder.btn_share.setText(UIUtils.getString(R.string.upload_recordfragment_tv_auditing));
				// Rows under review can't be shared, and in edit mode their checkbox area is
				// INVISIBLE, which keeps its layout space.
				holder.btn_share.setEnabled(false);
				holder.iv_video_Ico.setEnabled(false);
				if (flag_local==false) {
					holder.btn_share.setVisibility(View.GONE);
					holder.rl_selelct.setVisibility(View.INVISIBLE);
				}else {
					holder.rl_selelct.setVisibility(View.GONE);
					holder.btn_share.setVisibility(View.VISIBLE);
				}
			}
			//分享按钮
			holder.btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ShareSDK.initSDK(getActivity());
					OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					oks.setTitle(UIUtils.getString(R.string.upload_recordfragment_tv_myread)+sharevideo.get(position).recite.data.video_name+UIUtils.getString(R.string.upload_recordfragment_tv_challenge));
					oks.setTitleUrl("http://share.recite.example/resource/recite.html?id="+sharevideo.get(position).recite.data.video_id);
					oks.setText(UIUtils.getString(R.string.upload_recordfragment_tv_shared_android_record)+sharevideo.get(position).recite.data.video_name+UIUtils.getString(R.string.upload_recordfragment_tv_Support));
					
					oks.setImageUrl(sharevideo.get(position).recite.data.img);
					oks.setUrl("http://share.recite.example/resource/recite.html?id="+sharevideo.get(position).recite.data.video_id);
					oks.setSite(getString(R.string.app_name));
					oks.setSiteUrl("http://share.recite.example/resource/recite.html?id="+sharevideo.get(position).recite.data.video_unique);
					oks.show(getActivity());
				}
			});
			
			
			
			return contentview;
		}
		
		
	}


	@Override
	protected void initHandler(Message msg) {
		
	}
	
	@Override
	public void onDestroyView() {
		// The loading HUD is dismissed by a background thread after 2000 ms, while the view is
		// torn down at once.
		SimpleHUD.showLoadingMessage(getActivity(), "正在加载数据中...", true);
		new Thread(){
			@Override
			public void run() {
				try {
						Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SimpleHUD.dismiss();
			}
		}.start();
		super.onDestroyView();
	}
	
	/**
	 * Caches a row's child views so getView doesn't need findViewById again for recycled rows.
	 */
	class ViewHolder {
		ImageView iv_video_Ico;
		TextView tv_videotime;
		TextView tv_title;
		TextView tv_time;
		RelativeLayout rl_uploadvideo;
		Button btn_share;
		RelativeLayout rl_selelct;
		CheckBox cb_select_recite;
	}
	
}
