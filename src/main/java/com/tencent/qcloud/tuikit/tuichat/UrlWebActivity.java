/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, with back and
 * forward buttons. onCreate binds the views and configures the WebView through setWebSettings
 * before anything is loaded. After each in-page navigation, finished page or button press,
 * toggleForwardGoBackState reads the WebView's history and sets the enabled or disabled icon on
 * each button. The system back key steps back through the page history first and leaves the
 * activity only when no earlier page is left.
 */
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class UrlWebActivity extends AppCompatActivity {
    private WebView mWebView;
    private View mGoBackView;
    private View mForwardView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_main);
        mWebView = findViewById(R.id.url_web_webview);
        mForwardView = findViewById(R.id.url_web_forward);
        mGoBackView = findViewById(R.id.url_web_go_back);
        // The client and settings must be in place before loadUrl below, or the first request
        // would run with default WebView settings.
        setWebSettings();
        Intent intent = getIntent();
        // finish() does not end onCreate by itself, so the return is needed to skip the load when
        // there is no intent.
        if (intent == null) {
            finish();
            return;
        }
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    public void setWebSettings() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same view and return true. Links with any
                // other scheme also return true without loading, so they go nowhere. An exception,
                // such as from a null url, returns false and leaves the link to the WebView's
                // default handling.
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        toggleForwardGoBackState();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Refreshing here as well catches history changes that did not pass through
                // shouldOverrideUrlLoading, such as the first load and redirects.
                toggleForwardGoBackState();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        // Every load goes to the network and skips the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21. Compatibility mode lets an https page load
        // some http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void exitUrlWebActivity(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history before closing the activity.
        if (mWebView.canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onForwardClick(View view) {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        } else {
            mForwardView.setBackgroundResource(R.drawable.ic_im_left_disable);
        }
        toggleForwardGoBackState();
    }

    public void onGoBackClick(View view) {
        goBack();
    }

    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mForwardView.setBackgroundResource(R.drawable.ic_im_right_disable);
        }
        toggleForwardGoBackState();
    }

    private void toggleForwardGoBackState() {
        // The two checks are independent, so each button shows its own history direction.
        if (mWebView.canGoForward()) {
            mForwardView.setBackgroundResource(R.drawable.ic_im_right_enable);
        } else {
            mForwardView.setBackgroundResource(R.drawable.ic_im_right_disable);
        }
        
        if (mWebView.canGoBack()) {
            mGoBackView.setBackgroundResource(R.drawable.ic_im_left_enable);
        } else {
            mGoBackView.setBackgroundResource(R.drawable.ic_im_left_disable);
        }
    }
}
