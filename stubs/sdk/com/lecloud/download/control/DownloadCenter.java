/*
 * Stand-in for the LeCloud video cloud's DownloadCenter: downloads the video of a vu from the
 * backend replacement (http://test.media.example/vod/<vu>.mp4) into app storage
 * (<external files dir, else files dir>/lecloud/<vu>.mp4) with the xUtils stand-in, keeps a
 * LeDownloadInfo per vu and tells the registered observers, on the main thread.
 */
package com.lecloud.download.control;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.common.entity.VideoRateType;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class DownloadCenter {

	private static final String VIDEO_URL = "http://test.media.example/vod/";
	private static DownloadCenter instance;

	private final Context context;
	private final List<LeDownloadInfo> infos = new ArrayList<LeDownloadInfo>();
	private final Map<LeDownloadInfo, HttpHandler<File>> handlers = new HashMap<LeDownloadInfo, HttpHandler<File>>();
	private final List<LeDownloadObserver> observers = new ArrayList<LeDownloadObserver>();

	private DownloadCenter(Context context) {
		this.context = context;
	}

	public static synchronized DownloadCenter getInstances(Context context) {
		if (instance == null) {
			instance = new DownloadCenter(context.getApplicationContext());
		}
		return instance;
	}

	public void registerDownloadObserver(LeDownloadObserver observer) {
		observers.add(observer);
	}

	public void unregisterDownloadObserver(LeDownloadObserver observer) {
		observers.remove(observer);
	}

	/** The backend replacement keeps one file per vu, so the rate picks nothing. */
	public void setDownloadRate(VideoRateType rate) {
	}

	public List<LeDownloadInfo> getDownloadInfoList() {
		return new ArrayList<LeDownloadInfo>(infos);
	}

	public void downloadVideo(String unused, String uu, String vu) {
		if (TextUtils.isEmpty(vu)) {
			return;
		}
		for (LeDownloadInfo info : infos) {
			if (vu.equals(info.getVu())) {
				return;
			}
		}
		File dir = context.getExternalFilesDir(null);
		File file = new File(dir != null ? dir : context.getFilesDir(), "lecloud/" + vu + ".mp4");
		LeDownloadInfo info = new LeDownloadInfo(vu, file.getAbsolutePath());
		infos.add(info);
		start(info, false);
	}

	public void stopDownload(LeDownloadInfo info) {
		stop(info);
		info.setDownloadState(2);
		tell(observer -> observer.onDownloadStop(info));
	}

	public void resumeDownload(LeDownloadInfo info) {
		start(info, true);
	}

	public void retryDownload(LeDownloadInfo info) {
		start(info, true);
	}

	public void cancelDownload(LeDownloadInfo info, boolean deleteFile) {
		stop(info);
		infos.remove(info);
		if (deleteFile) {
			new File(info.getFileSavePath()).delete();
		}
		tell(observer -> observer.onDownloadCancel(info));
	}

	private void tell(Consumer<LeDownloadObserver> event) {
		for (LeDownloadObserver observer : new ArrayList<LeDownloadObserver>(observers)) {
			event.accept(observer);
		}
	}

	private void stop(LeDownloadInfo info) {
		HttpHandler<File> handler = handlers.remove(info);
		if (handler != null) {
			handler.cancel();
		}
	}

	/** resume continues the file on disk (Range request); a new download overwrites it. */
	private void start(final LeDownloadInfo info, boolean resume) {
		info.setDownloadState(0);
		handlers.put(info, new HttpUtils().download(VIDEO_URL + info.getVu() + ".mp4", info.getFileSavePath(), resume,
				false, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						info.setDownloadState(1);
						tell(observer -> observer.onDownloadStart(info));
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						info.setFileLength(total);
						info.setProgress(current);
						tell(observer -> observer.onDownloadProgress(info));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						handlers.remove(info);
						info.setFileLength(responseInfo.result.length());
						info.setProgress(responseInfo.result.length());
						info.setDownloadState(3);
						tell(observer -> observer.onDownloadSuccess(info));
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						handlers.remove(info);
						info.setDownloadState(4);
						tell(observer -> observer.onDownloadFailed(info, new HttpException(msg, error)));
					}
				}));
	}
}
