/*
 * Base for screens that hide the title bar, run initUI, initRequestVO and initDataCallBack in that
 * order from onCreate, and report page start and end to the MobclickAgent analytics library on
 * resume and pause. getDataServer queues a BaseRunnable on a shared thread pool; the runnable
 * checks connectivity, performs a GET or POST through NetUtils and sends a result code to a
 * Basehandler, which delivers it on the thread that called getDataServer.
 */
package com.brasalia.qupingfang.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.net.ThreadPoolManager;
import com.brasalia.qupingfang.util.CSApi;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclass hooks run after the title bar is removed; requestWindowFeature must come before
		// any content is set, so it has to stay ahead of initUI.
		super.onCreate(savedInstanceState);
		// --隐藏title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ---初始化ui
		initUI();
		// ---初始化数据
		initRequestVO();
		// ---初始化callback
		initDataCallBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is fixed, so every subclass is reported under the name BaseActivity.
		MobclickAgent.onPageStart("BaseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaseActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * //==============================================================
	 * //===================定义自己的回调方法===========================
	 * //========================================================
	 */

	@SuppressWarnings("rawtypes")
	public interface DataCallBack<T> {
		public abstract void processData(T data);

	}

	/**
	 * //==============================================================
	 * //===================初始化ui界面===========================
	 * //========================================================
	 */
	protected abstract void initUI();

	/**
	 * //==============================================================
	 * //===================初始化请求参数===========================
	 * //========================================================
	 */
	protected abstract void initRequestVO();

	/**
	 * //==============================================================
	 * //===================初始化回调方法===========================
	 * //========================================================
	 */
	protected abstract void initDataCallBack();

	/**
	 * //==============================================================
	 * //===================从服务器获取数据===========================
	 * //========================================================
	 */
	protected void getDataServer(RequestVo vo, DataCallBack<?> dcb, String type) {
		// Each call builds a fresh handler and runnable, so overlapping requests keep their own
		// callbacks; results arrive through the looper of the calling thread.
		ThreadPoolManager.getInstance().addTask(new BaseRunnable(vo, new Basehandler(dcb), type));

	}

	/**
	 * Message codes: 200 passes msg.obj to the callback, 0 means no network and shows a notice,
	 * and -1 (the request threw) shows a loading failure in place of any loading message.
	 */
	protected class Basehandler extends Handler {

		protected DataCallBack dcb;

		public Basehandler(DataCallBack dcb) {
			this.dcb = dcb;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CSApi.SUCCESS:
				// msg.obj is the raw NetUtils result handed to the unchecked callback; dcb must
				// not be null.
				dcb.processData(msg.obj);
				break;
			case CSApi.FAILED:
				SimpleHUD.showErrorMessage(BaseActivity.this, UIUtils.getString(R.string.loading_failure));
				break;
			case CSApi.NET_FAILED:
				// Falls through into default, which only breaks.
				SimpleHUD.showInfoMessage(BaseActivity.this, "当前无网络，请检查网络!");
			default:
				break;
			}
		}
	}

	protected class BaseRunnable implements Runnable {
		protected RequestVo vo;
		protected Basehandler mhandler;
		protected String type;

		public BaseRunnable(RequestVo vo, Basehandler mhandler, String type) {
			this.vo = vo;
			this.mhandler = mhandler;
			this.type = type;
		}

		public void run() {
			// Connectivity is checked on the pool thread before each request; with no network no
			// request is made and only the notice is shown.
			if (NetUtils.hasConnectedNetwork(getApplicationContext())) {
				try {
					Message msg = Message.obtain();
					// A type other than get or post skips the request yet still reports success
					// with a null obj; a null type throws here and is reported as a failure.
					if (type.equalsIgnoreCase("get")) {
						msg.obj = NetUtils.get(vo);
					} else if (type.equalsIgnoreCase("post")) {
						msg.obj = NetUtils.post(vo);
					}
					msg.what = CSApi.SUCCESS;
					mhandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = CSApi.FAILED;
					mhandler.sendMessage(msg);
					e.printStackTrace();
				}
			} else {
				Message msg = Message.obtain();
				msg.what = CSApi.NET_FAILED;
				mhandler.sendMessage(msg);
			}
		}

	}

}
