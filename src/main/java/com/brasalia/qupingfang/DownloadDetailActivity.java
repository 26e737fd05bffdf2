/*
 * Lists the download center's cached videos as swipeable rows, each with progress, a pause or
 * resume button and a delete action revealed by sliding, and starts a download for the uu and vu
 * pair saved in preferences. onCreate registers an observer on the shared DownloadCenter, and each
 * state callback refetches the whole list through notifyData, which hands it to the adapter and
 * redraws. The adapter stores its list in the activity's data field, so the adapter, the delete
 * handlers and the item clicks all read one list. picList holds poster paths matched to rows by
 * index; it is joined into one preference string on delete and in onPause, then split again in
 * onCreate.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lecloud.common.base.util.Logger;
import com.lecloud.common.entity.VideoRateType;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lidroid.xutils.BitmapUtils;
import com.brasalia.qupingfang.slideview.CustomSwipeListView;
import com.brasalia.qupingfang.slideview.SwipeItemView;
import com.brasalia.qupingfang.util.BitmapHelp;
import com.brasalia.qupingfang.util.SharedPreferencesUtil;
import com.brasalia.qupingfang.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDetailActivity extends Activity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {

	private DownloadCenter mDownloadCenter;
	private CustomSwipeListView mListView;
	/**
	 * The row last slid open; opening a different row shrinks this one first, so at most one row
	 * stays open through this listener.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;
	/**
	 * data is the list the adapter shows and the delete handlers edit; mDownloadInfos is the last
	 * list fetched from the download center, and after setData both point to it.
	 */
	private List<LeDownloadInfo> data, mDownloadInfos;
	private MyAdapter mAdapter;
	private ImageView  iv_title_content;
	private TextView tv_cache_hint,tv_title_content,tv_empty,tv_back_font;
	private String TAG ="DownloadDetailActivity";
	boolean flag = true;
	private BitmapUtils bitmapUtils = null;
	/**
	 * Poster paths, one per row at the same index; rows past the end of this list get no image.
	 */
	private List<String> picList = new ArrayList<String>();

	/**
	 * onRequestDownloadUrlFailed and onDownloadMsg do nothing; every other callback logs and calls
	 * notifyData, which rereads the full list.
	 */
	private LeDownloadObserver observer = new LeDownloadObserver() {

		@Override
		public void onRequestDownloadUrlFailed(String uu, String vu, String msg) {
			// 请求URL失败
		}

		@Override
		public void onDownloadSuccess(LeDownloadInfo downloadInfo) {
			Log.e(TAG, "onDownloadSuccess" + downloadInfo.getFileName());
			// 下载成功
			notifyData();
		}

		@Override
		public void onDownloadStop(LeDownloadInfo downloadInfo) {
			// 下载停止
			Log.e(TAG, "onDownloadStop" + downloadInfo.getFileName());
			notifyData();
		}

		@Override
		public void onDownloadStart(LeDownloadInfo downloadInfo) {
			// 开始下载
			Log.e(TAG, "onDownloadStart" + downloadInfo.getFileName());
			notifyData();
		}

		@Override
		public void onDownloadProgress(LeDownloadInfo downloadInfo) {
			// 下载进度
			Log.e(TAG, "onDownloadProgress" + downloadInfo.getFileName() + ",progress:" + downloadInfo.getProgress());

			notifyData();
		}

		@Override
		public void onDownloadFailed(LeDownloadInfo downloadInfo, HttpException error) {
			// 下载失败
			Logger.e(TAG, "onDownloadFailed" + downloadInfo.getFileName() + "," + error);
			Logger.e(TAG, "error:" + error.getMessage() + "," + error.getCause());
			notifyData();
		}

		@Override
		public void onDownloadCancel(LeDownloadInfo downloadInfo) {
			Log.e(TAG, "onDownloadFailed" + downloadInfo.getFileName());
			notifyData();
		}

		@Override
		public void onDownloadMsg(String msg) {
		}
	};

	private class MyAdapter extends BaseAdapter {

		/**
		 * The constructor and setData write the enclosing activity's data field rather than a
		 * field of the adapter, so the clear-all handler in onCreate works on the same list.
		 */
		public MyAdapter(List<LeDownloadInfo> data) {
			DownloadDetailActivity.this.data = data;
		}

		public void setData(List<LeDownloadInfo> data) {
			DownloadDetailActivity.this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh layout and SwipeItemView are built on every call; the convertView cast here
			// is replaced a few lines below.
			SwipeItemView slideView = (SwipeItemView) convertView;
			View view = View.inflate(DownloadDetailActivity.this, R.layout.history_listview_items, null);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			// picList can be shorter than data; a row past its end keeps the layout's default
			// icon.
			if (position < picList.size()) {
				bitmapUtils.display(icon,"http://test.media.example"+ picList.get(position));
			}
			slideView = new SwipeItemView(DownloadDetailActivity.this);
			slideView.setContentView(view);
			slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
						mLastSlideViewWithStatusOn.shrink();
					}

					// 2: 条目已滑开
					if (status == SwipeItemView.SLIDE_STATUS_ON) {
						mLastSlideViewWithStatusOn = (SwipeItemView) view;
					}
				}
			});
			// Whichever item view the list holds as focused is shrunk whenever a row is built, so
			// a redraw from a progress callback closes it.
			if (CustomSwipeListView.mFocusedItemView != null) {
				CustomSwipeListView.mFocusedItemView.shrink();
			}
			final LeDownloadInfo info = data.get(position);
			TextView title = (TextView) view.findViewById(R.id.title);
			// Drops the last four characters of the file name, so "Lesson.mp4" shows as 《Lesson》;
			// names must be at least four characters long.
			title.setText("《" + info.getFileName().substring(0, info.getFileName().length() - 4) + "》");
			TextView progress_value = (TextView) view.findViewById(R.id.progress_value);

			LinearLayout ll_btn_progress = (LinearLayout) view.findViewById(R.id.ll_btn_progress);
			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			progressBar.setMax((int) (info.getFileLength()));
			progressBar.setProgress((int) info.getProgress());
			// rate stays 0 when the length is zero, avoiding a division by zero; 25 MB done of 100
			// MB gives 25.0, shown as the downloading text followed by "25%".
			float rate = 0;
			if (info.getFileLength() > 0) {
				rate = info.getProgress() / (float) info.getFileLength() * 100;
			}
			progress_value.setText(UIUtils.getString(R.string.downloading) + (int) (rate) + "%");
			final Button pause = (Button) view.findViewById(R.id.btn_start_end);
			// States 0 and 3 disable the button, 1 shows the icon_zanting drawable, 2 shows the
			// start drawable, and any other state just enables it; pauseClick acts on 1, 2 and 4
			// only.
			if (info.getDownloadState() == 0) {
				// 数据正在处理中，此时按钮不应可以点击。
				pause.setEnabled(false);
			} else if (info.getDownloadState() == 1) {
				pause.setBackgroundResource(R.drawable.icon_zanting);
				pause.setEnabled(true);
			} else if (info.getDownloadState() == 2) {
				pause.setBackgroundResource(R.drawable.start);
				pause.setEnabled(true);
			} else if (info.getDownloadState() == 3) {
				pause.setEnabled(false);
			} else {
				pause.setEnabled(true);
			}

			pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pauseClick(info);
				}
			});

			int progress = (int)info.getProgress();
			int total = (int)info.getFileLength();

			// Progress at or past the length counts as finished, including 0 of 0: the progress
			// area and button are hidden and the size is shown in whole megabytes by integer
			// division, so 157286400 bytes gives "150M".
			if (progress >= total) {
				ll_btn_progress.setVisibility(View.GONE);
				pause.setVisibility(View.GONE);
				pause.setEnabled(false);
				ll_btn_progress.setEnabled(false);
				tv_size.setVisibility(View.VISIBLE);
				tv_size.setText(""+(info.getFileLength()/1024/1024)+"M");
			}
			// The holder view is the delete area that sliding the SwipeItemView reveals.
			ViewGroup slide_delete = (ViewGroup) slideView.findViewById(R.id.holder);
			slide_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clears the per-video checked flag, removes and redraws the row, cancels the
					// download with true as the second argument, drops the poster at the same
					// index and rewrites the saved poster string; position is the index captured
					// when this row was built.
					SharedPreferencesUtil.saveBoolean("cache_is_checked" + data.get(position).getVu(), false); 
					data.remove(position);
					notifyDataSetChanged();
					mDownloadCenter.cancelDownload(info, true);
					if (position < picList.size()) {
						picList.remove(position);
					}
					// Joins picList with the fixed separator between entries and none after the
					// last, so [a, b, c] becomes a, separator, b, separator, c, and an empty list
					// saves "".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < picList.size()-1; i++) {
						sb.append(picList.get(i));
						sb.append("zhaoyiming");
					}
					if (picList.size() != 0) {
						sb.append(picList.get(picList.size()-1));
					}
					SharedPreferencesUtil.saveString("pictureCache", sb.toString());
				}
			});
			return slideView;
		}
	}

	/**
	 * Always shows the list and hides the empty hint after fetching, even when the fetched list is
	 * empty; only onCreate and the clear-all handler show the hint.
	 */
	private void notifyData() {
		mDownloadInfos = mDownloadCenter.getDownloadInfoList();
		mAdapter.setData(mDownloadInfos);
		mAdapter.notifyDataSetChanged();
		tv_cache_hint.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_detail);
		String image_url = getIntent().getStringExtra("image_url");
		String pictureCache = SharedPreferencesUtil.getString("pictureCache", "");
		String[] pictures = null;
		// An empty saved string leaves pictures null, so picList starts empty rather than holding
		// the single "" entry that split would return.
		if (!TextUtils.isEmpty(pictureCache)) {
			 pictures = pictureCache.split("zhaoyiming");
		}
			if (pictures != null) {
				for (int i = 0; i < pictures.length; i++) {
					picList.add(pictures[i]);
				}
			}
			if (!TextUtils.isEmpty(image_url)) {
			// The passed image belongs to the download just started, which the list adds as its
			// last row; two courses may share a poster, so it is appended even when already listed.
				picList.add(image_url);
			}
		
		tv_empty = (TextView) findViewById(R.id.tv_cancel);
		tv_back_font = (TextView) findViewById(R.id.tv_back_font);
		
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_cache_hint = (TextView) findViewById(R.id.tv_cache_hint);
		
		tv_empty.setVisibility(View.VISIBLE);
		tv_empty.setText(UIUtils.getString(R.string.tv_empty));
		
		tv_back_font.setVisibility(View.VISIBLE);
		iv_title_content.setVisibility(View.GONE);
		tv_back_font.setText(UIUtils.getString(R.string.personal_center));
		
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.my_cache));
		tv_title_content.setTextSize(20);
		TextPaint tp =tv_title_content.getPaint();
		tp.setFakeBoldText(true);
		
		// Registration here is paired with unregisterDownloadObserver in onDestroy.
		mDownloadCenter = DownloadCenter.getInstances(this);
		mDownloadCenter.registerDownloadObserver(observer);
		mListView = (CustomSwipeListView) findViewById(R.id.list);
		bitmapUtils = BitmapHelp.getBitmapUtils(UIUtils.getContext());
		// Defaults to the high rate when the preference was never saved; the rate is set before
		// downloadClick starts a download below.
		boolean isHigh = SharedPreferencesUtil.getBoolean("isHigh", true);
		if (isHigh) {
			mDownloadCenter.setDownloadRate(VideoRateType.HIGH);
		} else {
			mDownloadCenter.setDownloadRate(VideoRateType.STANDARD);
		}
		mDownloadInfos = mDownloadCenter.getDownloadInfoList();
		mAdapter = new MyAdapter(mDownloadInfos);
		mListView.setAdapter(mAdapter);
		if (mDownloadInfos == null || mDownloadInfos.size() == 0) {
			tv_cache_hint.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} 

		// Runs on every creation of this activity; with nothing saved, both ids are passed as
		// empty strings.
		downloadClick(SharedPreferencesUtil.getString("uu", ""),
				SharedPreferencesUtil.getString("vu", ""));
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});
		tv_back_font.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes from index 0 count times, so each pass takes the current first row,
				// redraws and then cancels that download; the saved posters are cleared
				// afterwards.
				if (data != null) {
					int count = data.size();
					if (count != 0) {
						for (int i = 0; i < count; i++) {
							LeDownloadInfo leDownloadInfo = data.get(0);
							SharedPreferencesUtil.saveBoolean("cache_is_checked" + leDownloadInfo.getVu(), false); 
							data.remove(0);
							mAdapter.notifyDataSetChanged();
							mDownloadCenter.cancelDownload(leDownloadInfo, true);
						}
					} 
					SharedPreferencesUtil.saveString("pictureCache","");
					picList.clear();
					tv_cache_hint.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Passes an empty string as the first argument, followed by the uu and vu ids.
	 */
	private void downloadClick(String uu, String vu) {
		// 传递uu,vu下载视频
		DownloadCenter.getInstances(this).downloadVideo("", uu,
				vu);
	}

	@Override
	protected void onPause() {
		// Saves picList with the same joining as the delete handler, so onCreate can restore it
		// whenever the activity comes back.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < picList.size()-1; i++) {
			sb.append(picList.get(i));
			sb.append("zhaoyiming");
		}
		if (picList.size() != 0) {
			sb.append(picList.get(picList.size()-1));
		}
		SharedPreferencesUtil.saveString("pictureCache", sb.toString());
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownloadCenter != null) {
			// Stops the download center from calling this activity's observer after it is
			// destroyed.
			mDownloadCenter.unregisterDownloadObserver(observer);
		}
	}

	/**
	 * State 1 stops, state 2 resumes and state 4 retries; any other state leaves the download as
	 * it is.
	 */
	private void pauseClick(LeDownloadInfo downloadInfo) {

		if (downloadInfo.getDownloadState() == 1) {
			// 暂停下载
			mDownloadCenter.stopDownload(downloadInfo);
		} else if (downloadInfo.getDownloadState() == 2) {
			// 继续下载
			mDownloadCenter.resumeDownload(downloadInfo);
		} else if (downloadInfo.getDownloadState() == 4) {
			// 失败后重试下载
			mDownloadCenter.retryDownload(downloadInfo);
		} 
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens WatchLocalVideoActivity with the row's saved file path under "urlpath"; returning
		// true consumes the long press.
		Intent intent = new Intent(UIUtils.getContext(), WatchLocalVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("urlpath", data.get(position).getFileSavePath());
		intent.putExtras(bundle);
		startActivity(intent);
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A short tap only shows a hint to long-press to play.
		UIUtils.showToast(UIUtils.getString(R.string.long_press_play));
		
	}
}
