/*
 * Defines the contract for screens that load server data, plus two helpers that move a request off
 * the caller's thread and back. BaseRunnable checks connectivity, runs a GET or POST through
 * NetUtils and sends the outcome as a Message whose what is a CSApi code. Basehandler receives
 * that Message and passes a successful result to the DataCallBack, or shows an error.
 */
package com.brasalia.qupingfang.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.net.RequestVo;
import com.brasalia.qupingfang.view.SimpleHUD;

import java.util.List;

public interface BaseNetUtil {

	public void getDataServer(RequestVo vo, DataCallBack<?> dcb, String typeString);

	public void initRequestVO();

	public void initUI();

	public void initDataCallBack(List<View> topNews, int max_page,
			List<RecordVideoInfo> m);

	public interface DataCallBack<T> {
		public void processData(T t);
	}

	/**
	 * Uses the no-argument Handler constructor, so messages are delivered, and the callback and
	 * HUD run, on the Looper of the thread that creates it.
	 */
	class Basehandler extends Handler {
		protected DataCallBack dcb;

		public Basehandler(DataCallBack dcb) {
			this.dcb = dcb;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CSApi.SUCCESS:
				// msg.obj reaches the callback unchecked, so its runtime type must match the
				// callback's T.
				dcb.processData(msg.obj);
				break;
			case CSApi.FAILED:
				SimpleHUD.showErrorMessage(UIUtils.getContext(), UIUtils.getString(R.string.loading_failure));
				break;
			case CSApi.NET_FAILED:
				SimpleHUD.showInfoMessage(UIUtils.getContext(), "当前无网络，请检查网络！");
				break;
			default:
				break;
			}
		}
	}

	
	class BaseRunnable implements Runnable {
		protected RequestVo vo;
		protected Basehandler mhandler;
		protected String type;
		
		public BaseRunnable(RequestVo vo, Basehandler mhandler,String type) {
			this.vo = vo;
			this.mhandler = mhandler;
			this.type = type;
		}

		@Override
		public void run() {
			if (NetUtils.hasConnectedNetwork(UIUtils.getContext())) {
				try {
					Message msg = Message.obtain();
					// The type is matched ignoring case; any value other than get or post leaves
					// msg.obj null yet still sends SUCCESS.
					if(type.equalsIgnoreCase("get")){
						msg.obj = NetUtils.get(vo);
					}else if(type.equalsIgnoreCase("post")){
						msg.obj = NetUtils.post(vo);
					}
					msg.what=CSApi.SUCCESS;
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
