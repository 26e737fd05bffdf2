/*
 * Reads the takes from RecordVideoDao into videos, shows them through LocalRecordAdapter, and
 * keeps the mode in flag_local and the ticked rows in selected. loadData is the single place that
 * reloads videos and clears the selection. It runs on attach, on each mode switch, after a delete
 * and after a successful upload. Uploading is a chain: upload() posts the take's details,
 * sendVideo() sends the file with UploadUtil, and uploadDone() reports the result and reloads.
 * Because BaseFragment keeps the view built by initView, its listeners and fields outlast each
 * attach.
 */
package com.brasalia.qupingfang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.WatchLocalVideoActivity;
import com.brasalia.qupingfang.base.BaseFragment;
import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.bean.UploadVideoInfo;
import com.brasalia.qupingfang.db.dao.RecordVideoDao;
import com.brasalia.qupingfang.parser.UploadVideoInfoParser;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.CSApi;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.ParamsMapUtils;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.util.UploadUtil;
import com.brasalia.qupingfang.view.CustomDialog;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地录制: the takes saved by VideoRecitationActivity and not uploaded yet (RecordVideo rows with
 * iSUpload "0", newest first). A tap plays the take; the title bar's tv_cancel switches edit mode,
 * where taps select rows and the menu deletes their rows and files. A row's upload button registers
 * the take with recite/upload and sends the file to the upload address of the answer.
 */
public class LocalRecordFragment extends BaseFragment {

	private RelativeLayout rl_menu;
	private CheckBox cb_select_all;
	private TextView tv_cancel;
	private RecordVideoDao videodao;
	/**
	 * Replaced by a new list on every loadData; the adapter reads this field directly, so it
	 * always shows the latest list.
	 */
	private List<RecordVideoInfo> videos = new ArrayList<RecordVideoInfo>();
	/**
	 * The rows ticked in edit mode, found and removed through RecordVideoInfo's equals via
	 * contains and remove.
	 */
	private List<RecordVideoInfo> selected = new ArrayList<RecordVideoInfo>();
	private LocalRecordAdapter adapter = new LocalRecordAdapter();
	/**
	 * true is normal mode, where rows show the upload button and a tap plays the take; false is
	 * edit mode.
	 */
	private boolean flag_local = true;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private CustomDialog dialog_finish = null;

	public LocalRecordFragment() {
		// The registration address used by upload(), stored in BaseFragment's url field.
		url = CSApi.BASE_URL + CSApi.VIDEO_MIX_URL;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// rl_menu is null until initView has run; before that, initData sets up the title instead.
		if (isVisibleToUser && rl_menu != null) {
			initTitle();
		}
	}

	/** The title bar's tv_cancel belongs to the visible tab: here it switches edit mode. */
	private void initTitle() {
		// The title bar belongs to the activity, not to this view, and the listener is replaced
		// each time, so the tab shown last owns tv_cancel.
		tv_cancel = (TextView) getActivity().findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(UIUtils.getString(flag_local ? R.string.local_recordfragment_tv_compile : R.string.local_recordfragment_tv_complete));
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text names the next action; the menu shows only in edit mode; loadData
				// clears the selection and redraws, so rows swap the upload button for a checkbox.
				flag_local = !flag_local;
				tv_cancel.setText(UIUtils.getString(flag_local ? R.string.local_recordfragment_tv_compile : R.string.local_recordfragment_tv_complete));
				rl_menu.setVisibility(flag_local ? View.GONE : View.VISIBLE);
				loadData();
			}
		});
	}

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fragment_localrecord, null);
		ListView lv_localrecord = (ListView) view.findViewById(R.id.lv_localrecord);
		rl_menu = (RelativeLayout) view.findViewById(R.id.rl_recite_menu);
		cb_select_all = (CheckBox) view.findViewById(R.id.cb_select_all);
		videodao = new RecordVideoDao(UIUtils.getContext());
		lv_localrecord.setAdapter(adapter);
		lv_localrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// No header is added to the list, so position indexes videos directly.
				RecordVideoInfo info = videos.get(position);
				if (!flag_local) {
					// remove returns false when the take was not ticked, so a single call toggles
					// it.
					if (!selected.remove(info)) {
						selected.add(info);
					}
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(UIUtils.getContext(), WatchLocalVideoActivity.class);
					Bundle bundle = new Bundle();
					// The same directory and file name that the delete removes.
					bundle.putString("urlpath", info.VideoDirectory + "/" + info.VideorealName);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		view.findViewById(R.id.rl_slelect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection is rebuilt from scratch: checked selects every row, unchecked
				// selects none.
				cb_select_all.toggle();
				selected.clear();
				if (cb_select_all.isChecked()) {
					selected.addAll(videos);
				}
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.rl_delete_recite).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With nothing ticked, only a hint is shown and no dialog opens.
				if (selected.isEmpty()) {
					SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.local_recordfragment_tv_delete_video));
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setTitle(UIUtils.getString(R.string.local_recordfragment_tv_system_hint));
				// The message is the first string, then the count, then the second string; with 3
				// rows ticked, the count shown is 3.
				builder.setMessage(UIUtils.getString(R.string.local_recordfragment_tv_Isdelete_video) + selected.size() + UIUtils.getString(R.string.local_recordfragment_tv_record_video));
				builder.setPositiveButton(UIUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog_finish.dismiss();
						for (RecordVideoInfo info : selected) {
							// Both the database row, found by rv_id, and the file on disk are
							// removed for each ticked take.
							videodao.DeleteVideoInfo(info.rv_id);
							new File(info.VideoDirectory, info.VideorealName).delete();
						}
						SimpleHUD.showSuccessMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_delete_succeed));
						// Reloading also empties selected and unchecks select-all.
						loadData();
					}
				});
				builder.setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog_finish.dismiss();
					}
				});
				// Assigned before show, so the field is set when either button's listener runs.
				dialog_finish = builder.create();
				dialog_finish.show();
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Runs on every attach, because the cached view may now sit in a new activity whose title
		// bar still needs wiring.
		loadData();
		if (getUserVisibleHint()) {
			initTitle();
		}
	}

	private void loadData() {
		// The old list is dropped, so the selection made against it is cleared right after, and
		// select-all is unchecked to match.
		videos = videodao.VideoInfoAll("0", Integer.MAX_VALUE, 0);
		selected.clear();
		cb_select_all.setChecked(false);
		adapter.notifyDataSetChanged();
	}

	/** Registers the take with recite/upload, keeps the answered video id and sends the file. */
	private void upload(final RecordVideoInfo info) {
		// Without a network, nothing is sent and no loading HUD is shown.
		if (!NetUtils.checkNetworkAvailable(UIUtils.getContext())) {
			SimpleHUD.showInfoMessage(getActivity(), UIUtils.getString(R.string.upload_recordfragment_tv_NO_NETWORK));
			return;
		}
		// Empty when no user is stored; the same id goes into the registration and into the file
		// upload as user_id.
		final String userID = SharedPreferencesUtil.getString("userID", "");
		// Not cancelable; uploadDone dismisses it, and uploadDone is reached from the request
		// failure, a rejected answer and the file upload's result.
		SimpleHUD.showLoadingMessage(getActivity(), UIUtils.getString(R.string.local_recordfragment_tv_uploading), false);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : ParamsMapUtils.getUploadVideoinfo(UIUtils.getContext(), userID,
				info.recite_id, info.VideorealName, info.VideoSize).entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		requestData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UploadVideoInfo answer = new UploadVideoInfoParser().parseJSON(responseInfo.result);
				// Only status "1" with data counts as accepted; a null parse, any other status or
				// missing data is reported as failure.
				if (answer != null && "1".equals(answer.status) && answer.data != null) {
					// The server's video id is stored before the file is sent, so the row keeps it
					// even if sending fails.
					videodao.updateVideovideoid(answer.data.videoId, info.rv_id);
					sendVideo(info, userID, answer.data.videoUploadUrl);
				} else {
					uploadDone(false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				uploadDone(false);
			}
		});
	}

	private void sendVideo(final RecordVideoInfo info, String userID, String uploadUrl) {
		// A shared instance, so the listener set here replaces any earlier one.
		UploadUtil upload = UploadUtil.getInstance();
		upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadDone(int responseCode, String message) {
				// Any 2xx code is success; for example, 200 marks the take uploaded and 500 leaves
				// it in the list.
				boolean success = responseCode >= 200 && responseCode < 300;
				if (success) {
					// iSUpload "1" keeps the take out of the next loadData.
					videodao.updateVideoIsUPload("1", info.rv_id);
				}
				uploadDone(success);
			}

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void initUpload(int fileSize) {
			}
		});
		upload.setConnectTimeout(5000);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userID);
		// The file goes under the form field video_file to the address given in the registration
		// answer.
		upload.uploadFile(info.VideoDirectory + "/" + info.VideorealName, "video_file", uploadUrl, params);
	}

	private void uploadDone(boolean success) {
		SimpleHUD.dismiss();
		// The fragment may be detached when a callback arrives; the HUD is still dismissed before
		// this check.
		if (getActivity() == null) {
			return;
		}
		if (success) {
			SimpleHUD.showSuccessMessage(getActivity(), UIUtils.getString(R.string.local_recordfragment_tv_upload_succeed));
			// The reload drops the take that was just uploaded.
			loadData();
		} else {
			SimpleHUD.showErrorMessage(getActivity(), UIUtils.getString(R.string.local_recordfragment_tv_upload_defeated));
		}
	}

	private class LocalRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag; new rows are inflated and
			// tagged once.
			if (contentview != null) {
				holder = (ViewHolder) contentview.getTag();
			} else {
				holder = new ViewHolder();
				contentview = View.inflate(UIUtils.getContext(), R.layout.item_loaclrecord, null);
				holder.iv_video_Ico = (ImageView) contentview.findViewById(R.id.iv_video_Ico);
				holder.tv_title = (TextView) contentview.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) contentview.findViewById(R.id.tv_time);
				holder.tv_videotime = (TextView) contentview.findViewById(R.id.tv_videotime);
				holder.btn_upload = (Button) contentview.findViewById(R.id.btn_upload);
				holder.cb_select_recite = (CheckBox) contentview.findViewById(R.id.cb_select_recite);
				contentview.setTag(holder);
			}
			final RecordVideoInfo info = videos.get(position);
			holder.tv_title.setText("《" + info.VideoName + "》");
			holder.tv_time.setText(info.Time);
			// The thumbnail is loaded through BitmapHelp only when an image address is set.
			if (info.Image_url != null) {
				BitmapHelp.getBitmapUtils(UIUtils.getContext()).display(holder.iv_video_Ico, info.Image_url);
			}
			// VideoTime is in milliseconds.
			int second = info.VideoTime == null ? 0 : Integer.valueOf(info.VideoTime) / 1000;
			// Example: VideoTime "125000" is 125 s, shown as 2 minutes 5 seconds; exactly 60 s is
			// not over 60, so it shows as 60 seconds; a null VideoTime shows 0 seconds.
			holder.tv_videotime.setText(second > 60
					? second / 60 + UIUtils.getString(R.string.local_recordfragment_tv_minute) + second % 60 + UIUtils.getString(R.string.local_recordfragment_tv_second)
					: second + UIUtils.getString(R.string.local_recordfragment_tv_second));
			// Normal mode shows the upload button and edit mode shows the checkbox, never both.
			holder.btn_upload.setVisibility(flag_local ? View.VISIBLE : View.GONE);
			holder.cb_select_recite.setVisibility(flag_local ? View.GONE : View.VISIBLE);
			// The tick state comes from selected on each bind, so recycled rows don't carry over
			// another take's tick.
			holder.cb_select_recite.setChecked(selected.contains(info));
			// Set again on each bind, so the button uploads the take now shown in this row, not
			// the take it showed before recycling.
			holder.btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					upload(info);
				}
			});
			return contentview;
		}
	}

	class ViewHolder {
		ImageView iv_video_Ico;
		TextView tv_title;
		TextView tv_time;
		TextView tv_videotime;
		Button btn_upload;
		CheckBox cb_select_recite;
	}

	/**
	 * Nothing in this fragment posts to mHandler, so no message needs handling.
	 */
	@Override
	protected void initHandler(Message msg) {

	}
}
