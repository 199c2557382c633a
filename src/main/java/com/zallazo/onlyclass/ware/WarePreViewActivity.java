/*
 * Displays one courseware file in a WebView. onCreate configures the WebView before loadPage
 * builds the address from the ware_url, preview_type and ware_title extras, so the client and
 * settings are in place for the first load. onDestroy tears the WebView down.
 */
package com.zallazo.onlyclass.ware;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.R;

public class WarePreViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ware_preview_main_activity);

        mWebView = findViewById(R.id.ware_preview_web);
        mTitle = findViewById(R.id.course_ware_title);

        setWebSettings();
        loadPage();
    }

    private void loadPage() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        // An empty title leaves whatever text the layout gives the title view.
        String title = intent.getStringExtra("ware_title");
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        String url = intent.getStringExtra("ware_url");
        String targetUrl = "";
        if (intent.getIntExtra("preview_type", -1) == CourseWareUtils.TYPE_PREVIEEW_TENCENT) {
            //腾讯云文档预览
            targetUrl = "https://" + url + "?ci-process=doc-preview&dstType=html";
        } else {
            //直接访问文件地址
            targetUrl = "https://" + url;
        }
        mWebView.loadUrl(targetUrl);
    }

    public void setWebSettings() {
        mWebView.setWebViewClient(new WebViewClient() {

            //证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page on any certificate error instead of continuing.
                handler.cancel();
            }
        });

        //涉及HTML5的接口默认关闭，需要手动进行开启
        WebSettings webSettings = mWebView.getSettings();
        // 1、与js交互
        webSettings.setJavaScriptEnabled(true);
        // 2、允许js弹出窗口（ 不然html里面的弹窗不弹出 ）
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 3、设置是否支持缩放
        webSettings.setSupportZoom(true);
        //不通过缓存加载资源
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 允许定位
        webSettings.setGeolocationEnabled(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置此属性，可任意比例缩放。自适应屏幕
        webSettings.setUseWideViewPort(true);
        // Combined with the wide viewport above, the page starts zoomed out so its width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置chromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
    }

    /**
     * Public, with one View parameter: the signature an android:onClick layout attribute requires.
     */
    public void onExitClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            mWebView.loadUrl("");
            // destroy() frees the WebView, so it runs after the last loadUrl and before
            // super.onDestroy.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
