package com.brasalia.qupingfang.base;

import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * One list row. The view is built by initView() when the holder is created and carries the holder
 * as its tag; setData stores the item and calls refreshView().
 */
public abstract class BaseHolder<T> {

	private View rootView;
	private T data;

	public BaseHolder() {
		rootView = initView();
		if (rootView != null) {
			rootView.setTag(this);
		}
	}

	public abstract View initView();

	public abstract void refreshView();

	public void setData(T data) {
		this.data = data;
		refreshView();
	}

	public T getData() {
		return data;
	}

	public View getRootView() {
		return rootView;
	}

	protected void requestData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		new HttpUtils().send(method, url, params, callBack);
	}
}
