/*
 * Loads a web page whose address comes from the launching intent's "qrsacn" extra into a
 * JavaScript-enabled WebView, with a back image that closes the screen. onCreate injects the
 * annotated views, hooks up the click listener and the WebView clients, then shows a loading HUD
 * before loading. The WebViewClient hides that HUD once the page finishes. If the extra holds no
 * URL, nothing loads: the HUD is hidden at once and a no-network message is shown instead.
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
import com.brasalia.qupingfang.view.SimpleHUD;

public class QRScaningActivity extends Activity implements View.OnClickListener {
    private String HTML_URL;
    @ViewInject(R.id.iv_back)
    private ImageView      iv_back;
    @ViewInject(R.id.wv_game)
    private WebView        wv_game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscaning);
        // Injection fills the @ViewInject fields from the layout set just above. ListenerInit and
        // initSettings run after it because they use those fields, which stay null until then.
        ViewUtils.inject(this);
        ListenerInit();
        initSettings();
        // The HUD is shown before loadUrl so that onPageFinished has a visible HUD to hide.
        SimpleHUD.showLoadingMessage(QRScaningActivity.this,"玩命加载中...",true);
        HTML_URL=getIntent().getExtras().getString("qrsacn");
        if(HTML_URL!=null) {
            wv_game.loadUrl(HTML_URL);
        }else{
            SimpleHUD.dismiss();
            SimpleHUD.showInfoMessage(QRScaningActivity.this,"当前无网络，请重新尝试！");
        }
    }

    private void initSettings() {
        WebSettings settings = wv_game.getSettings();
        settings.setJavaScriptEnabled(true);//设置支持js
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//默认中等大小

        //通过WebViewClient监听页面加载过程
        wv_game.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the only place that hides the loading HUD after a successful loadUrl.
                SimpleHUD.dismiss();
            }
        });
        //通过WebChromeClient监听加载进度和标题
        wv_game.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view,newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is only printed to standard output. It is not shown in the
                // screen's UI.
                System.out.println("加载title"+title);
                super.onReceivedTitle(view,title);
            }
        });
    }


    private void ListenerInit() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                QRScaningActivity.this.finish();
                break;
        }
    }
}
