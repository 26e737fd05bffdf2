/*
 * Shows a web page with JavaScript enabled and covers it with a loading HUD until the page
 * finishes. onCreate injects views, wires the back button and sets up the WebView clients before
 * loading the page, so onPageFinished is in place to dismiss the HUD.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasalia.qupingfang.view.CustomProgressDialog;
import com.brasalia.qupingfang.view.SimpleHUD;

/**
 * 云游戏WEBview显示界面
 *
 */
public class GameCenterActivity extends Activity implements View.OnClickListener {

	private static final String HTML_URL= "http://www.playtogather.net";

	@ViewInject(R.id.wv_game)
	private WebView wv_game;
	/* 加载进度 */
	private CustomProgressDialog dialog;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appgame);
		ViewUtils.inject(this);
		ListenerInit();
		initSettings();
		wv_game.loadUrl(HTML_URL);
		// Shown right after loadUrl starts the load; the WebViewClient set in initSettings
		// dismisses it when the page finishes.
		SimpleHUD.showLoadingMessage(this, "玩命加载中...", true);
	}

	/**
	 * 初始化WEBview界面
	 */
	private void initSettings(){
		WebSettings webSettings = wv_game.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		
		wv_game.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				SimpleHUD.dismiss();
			}
			
		});
		
		// This client only logs received titles; progress changes go to the default handling.
		wv_game.setWebChromeClient(new WebChromeClient(){
			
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
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			// Back only finishes this screen.
			finish();
			break;
		}
	}
}
