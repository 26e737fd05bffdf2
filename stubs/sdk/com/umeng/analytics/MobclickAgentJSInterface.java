/*
 * Stand-in for Umeng analytics' MobclickAgentJSInterface (statistics from a web page): it sets
 * the given WebChromeClient on the WebView and records nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
		webView.setWebChromeClient(chromeClient);
	}
}
