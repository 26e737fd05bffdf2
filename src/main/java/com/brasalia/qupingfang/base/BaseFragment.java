package com.brasalia.qupingfang.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Base of the app's fragments. FragmentFactory keeps its fragments for the whole process, so the
 * view from initView() is built once and handed out again on every later onCreateView; initData()
 * runs each time the view is attached.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected String url;

	/** Used by the subclasses' AsyncTasks. */
	protected HttpGet httpGet;
	protected HttpClient httpClient;
	protected HttpResponse httpResponse;
	protected HttpEntity httpEntity;
	protected InputStream in;

	/** Messages sent here reach initHandler on the main thread. */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			initHandler(msg);
		}
	};

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		if (view == null) {
			view = initView();
		} else if (view.getParent() != null) {
			// Still inside the container of an earlier activity.
			((ViewGroup) view.getParent()).removeView(view);
		}
		// An earlier activity's hide() may have left the cached view GONE.
		view.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public abstract View initView();

	public abstract void initData();

	protected abstract void initHandler(Message msg);

	protected void requestData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		new HttpUtils().send(method, url, params, callBack);
	}
}
