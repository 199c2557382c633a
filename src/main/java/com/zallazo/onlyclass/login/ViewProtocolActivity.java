/*
 * Shows one of two agreement pages in a WebView, chosen by the KEY_PROTOCOL_TYPE int extra, with a
 * matching title set above it; the exit control just finishes the screen.
 */
package com.zallazo.onlyclass.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.R;

public class ViewProtocolActivity extends AppCompatActivity {

    /**
     * The extra key and the two values this screen accepts, used by the login screen's protocol
     * buttons.
     */
    public static final String KEY_PROTOCOL_TYPE          = "protocol_type";
    public static final int    TYPE_PROTOCOL_SERVICE      = 0;
    public static final int    TYPE_PROTOCOL_PRIVACY      = 1;

    private WebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_protocol_main_layout);
        mTitle = findViewById(R.id.protocol_title);
        mWebView = findViewById(R.id.protocol_webview);
        // Settings are applied before any loadUrl, so the first page load already uses them.
        setWebSettings();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // A missing extra defaults to the service agreement; unknown types close the screen.
        int type = intent.getIntExtra(KEY_PROTOCOL_TYPE, TYPE_PROTOCOL_SERVICE);
        if (type == TYPE_PROTOCOL_SERVICE) {
            mWebView.loadUrl("https://download.example/android-user-agreement");
            mTitle.setText("【示例直播课堂】用户服务协议");
        } else if (type == TYPE_PROTOCOL_PRIVACY) {
            mWebView.loadUrl("https://download.example/android-privacy-agreement");
            mTitle.setText("【示例直播课堂】用户个人信息保护政策");
        } else {
            finish();
        }
    }

    private void setWebSettings() {
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true); //设置js可用
        setting.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口
        setting.setSupportZoom(true); //是否可以缩放
        // With LOAD_NO_CACHE the page is fetched from the network each time it loads.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); //缓存模式
        setting.setAllowFileAccess(true); //设置可以访问文件
        setting.setGeolocationEnabled(true); //启用地理定位
        setting.setLoadsImagesAutomatically(true); //加载图片
        setting.setUseWideViewPort(true); //支持viewport
        setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        setting.setDomStorageEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // An empty subclass overrides nothing, so the default WebChromeClient behaviour applies.
        mWebView.setWebChromeClient(new WebChromeClient(){
        });
    }






    /**
     * Public with a View parameter, the form the layout onClick attribute needs.
     */
    public void onExitClick(View view) {
        finish();
    }
}
