/*
 * Asks the server for the lesson's report page url and loads it into a WebView with JavaScript
 * enabled. The page loads only once the callback succeeds. A failure is only logged, which leaves
 * the view blank.
 */
package com.zallazo.onlyclass.report;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.databean.webdata.WebStudyReportUrlBean;
import com.zallazo.onlyclass.utils.LogUtils;

/**
 * Shows the study report of a lesson (lesson_id), a page whose url the server gives.
 */
public class LessonReportActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_report_main_layout);
        mWebView = findViewById(R.id.lesson_report_web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A missing lesson_id extra is sent to the server as -1.
        DataManager.getInstance().getStudyReportUrl(getIntent().getIntExtra("lesson_id", -1), Constants.LIVE_TOKEN,
                new DataManager.IDataCallback<WebStudyReportUrlBean>() {
                    @Override
                    public void onSuccess(WebStudyReportUrlBean bean) {
                        // An empty data field leaves the WebView unloaded rather than loading a
                        // null url.
                        if (bean.getData() != null) {
                            mWebView.loadUrl(bean.getData());
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        Log.d(LogUtils.LOG_TAG, "LessonReportActivity getStudyReportUrl onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
                    }
                });
    }

    public void onExitClick(View view) {
        finish();
    }
}
