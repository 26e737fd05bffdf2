/*
 * Shows an article in a WebView and reports page visits to the analytics library. onCreate builds
 * the header with a bold text title and visible back controls, wires both back controls to finish,
 * configures the WebView, attaches the analytics JavaScript bridge and loads the page. With no
 * network, the WebView is hidden and a no-network text takes its place. The loading HUD is
 * dismissed when a page finishes.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.util.NetUtils;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.CustomProgressDialog;
import com.brasalia.qupingfang.view.SimpleHUD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

/**
 * 讲座WEBview显示界面
 *
 */
public class LectureCenterActivity extends Activity implements View.OnClickListener {

	private static final String HTML_URL= "http://mp.weixin.qq.com/s?__biz=MzA5Mjk4ODg5NA==&mid=210535831&idx=1&sn=e7c61ff18ab98b44e9fad0ba3230effe#rd";

	@ViewInject(R.id.wv_lectrue)
	private WebView wv_lectrue;
	/* 加载进度 */
	private CustomProgressDialog dialog;
	/* 无网络显示图标 */
	private TextView tv_no_network_icon;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	/* 回到发现界面 */
	@ViewInject(R.id.tv_back_font)
	private TextView tv_back_font;
	/* 标题图片 */
	private ImageView iv_title_content;
	/* 标题内容text */
	private TextView tv_title_content;
	private ImageView iv_back_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tolecturecenter);
		ViewUtils.inject(this);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		// This looks up the same view as the injected iv_back, so the next lines make that back
		// arrow visible.
		iv_back_message = (ImageView) findViewById(R.id.iv_back);
		iv_title_content.setVisibility(View.GONE);
		iv_back_message.setVisibility(View.VISIBLE);
		tv_title_content.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils
				.getString(R.string.discover_tv_activity_center));
		tv_title_content.setTextSize(20);
		TextPaint tp = tv_title_content.getPaint();
		tp.setFakeBoldText(true);
		tv_no_network_icon = (TextView) findViewById(R.id.tv_no_network_icon);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_back_font.setText(UIUtils.getString(R.string.discover_tv_discover));
		ListenerInit();
		initSettings();

		// 友盟统计，支持H5自定义事件
		new MobclickAgentJSInterface(this, wv_lectrue, new WebChromeClient());
		wv_lectrue.loadUrl(HTML_URL);
		// This check runs after loadUrl, so the load has already started. Either a failed
		// availability check or no connected network switches the screen to the no-network text.
		if (!NetUtils.checkNetworkAvailable(UIUtils.getContext())
				|| !NetUtils
						.hasConnectedNetwork(UIUtils.getContext())) {
			wv_lectrue.setVisibility(View.GONE);
			tv_no_network_icon.setVisibility(View.VISIBLE);
		}
		SimpleHUD.showLoadingMessage(this, UIUtils.getString(R.string.tv_loading), true);

	}
	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPageStart use the same name so the analytics library can pair each
		// visit; the page end is reported before the session pause.
		MobclickAgent.onPageEnd("LectureCenterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LectureCenterActivity");
		MobclickAgent.onResume(this);
	}
	/**
	 * 初始化WEBview界面
	 */
	private void initSettings(){
		WebSettings webSettings = wv_lectrue.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		wv_lectrue.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				SimpleHUD.dismiss();
			}



		});
		wv_lectrue.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view,
					String title) {
				System.out.println("加载title"+title);
				super.onReceivedTitle(view, title);
			}

		});
	}

	/**
	 * 事件监听
	 */
	private void ListenerInit(){
		iv_back.setOnClickListener(this);
		tv_back_font.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		// The arrow and the back text both close this screen.
		case R.id.tv_back_font:
			finish();
			break;
		}
	}


}
