/*
 * Hosts a full-screen WebView that shows a remote feedback page and lets that page close the
 * activity. onCreate builds the view, configures the WebView with a JavaScript bridge, then loads
 * the page once. The bridge forwards a "closeView" request to FeedBackHandler, which finishes the
 * activity on its own thread. The Back key is ignored unless the page fails to finish loading
 * within LOAD_FINISH_TIMEOUT; in that case the handler sets allowBackExit so the user can still
 * leave.
 */
package com.zallazo.liveroom.feedback;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.utils.AndroidBug5497Workaround;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class FeedBackActivity extends AppCompatActivity {

    /**
     * Message codes shared by JavaScriptInterface, which sends the close code, and
     * FeedBackHandler, which dispatches on both.
     */
    public static final int MESSAGE_WHAT_CLOSE_VIEW = 10001;
    public static final int MESSAGE_ALLOW_MANUAL_CLOSE_VIEW = 10002;

    private static final String FEED_BACK_URL_FORMAT = "?id=%d&userId=%s&token=%s";

    /**
     * 加载完成超时时间
     */
    private static final int LOAD_FINISH_TIMEOUT = 15 * 1000;

    private WebView mWebView;

    private FeedBackHandler mHandler;
    private JavaScriptInterface mJS;

    /**
     * 是否允许手动退出页面（Back键退出）
     */
    private boolean allowBackExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置为全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_back_main_layout);

        AndroidBug5497Workaround.assistActivity(this);

        mWebView = findViewById(R.id.feed_back_web_view);

        // Must exist before setWebSettings and loadFeedBackPage, since both hand it on or post to
        // it.
        mHandler = new FeedBackHandler(this);

        setWebSettings();
        // Loaded once here, so returning to the screen keeps what the user typed.
        loadFeedBackPage(LiveRoomConstants.ROOM_ID, LiveRoomConstants.USER_ID);
    }

    private void loadFeedBackPage(int itemId, String userId) {
        // Queued before loading starts. If onPageFinished does not run within 15 s, this message
        // enables Back; if it does run, the message is removed and Back stays blocked.
        mHandler.sendEmptyMessageDelayed(MESSAGE_ALLOW_MANUAL_CLOSE_VIEW, LOAD_FINISH_TIMEOUT);
        // For example, itemId 12 and userId "u7" append "?id=12&userId=u7&token=" followed by the
        // token. The fixed locale keeps the %d output in plain ASCII digits.
        String url = LiveRoomConstants.ROOM_FEEDBACK_URL + String.format(Locale.CHINA, FEED_BACK_URL_FORMAT, itemId, userId, LiveRoomConstants.TOKEN);
        mWebView.loadUrl(url);
    }

    public void setWebSettings() {
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cancels the pending fallback, so after a successful load only the page's
                // closeView request can close the screen.
                mHandler.removeMessages(MESSAGE_ALLOW_MANUAL_CLOSE_VIEW);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSupportZoom(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(true);
        setting.setGeolocationEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mJS = new JavaScriptInterface(mHandler);
        // Exposes the bridge to page scripts as window.nativeBridge; its postMessage is how the
        // page asks to close.
        mWebView.addJavascriptInterface(mJS, "nativeBridge");
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed until the load-timeout message has fired.
        if(allowBackExit) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly, so delayed messages still in the queue do not keep a destroyed
     * activity reachable. Messages that arrive after the activity has been collected are dropped.
     */
    static class FeedBackHandler extends Handler {
        private WeakReference<FeedBackActivity> activityRef;

        private FeedBackHandler(FeedBackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(activityRef.get() == null) return;
            switch (msg.what) {
                case MESSAGE_ALLOW_MANUAL_CLOSE_VIEW:
                    activityRef.get().allowBackExit = true;
                    break;
                case MESSAGE_WHAT_CLOSE_VIEW:
                    activityRef.get().finish();
                    break;
            }
        }
    }
}
