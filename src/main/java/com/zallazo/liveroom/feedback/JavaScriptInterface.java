/*
 * Bridge object called by page JavaScript; it turns a "closeView" operation into a close message
 * on the Handler and ignores other operations and the value.
 */
package com.zallazo.liveroom.feedback;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

public class JavaScriptInterface {

    private static final String OPERATION_CLOSE_VIEW = "closeView";

    private WeakReference<Handler> handlerRef;

    JavaScriptInterface(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    @JavascriptInterface
    public void postMessage(String operation, String value) {
        if(handlerRef.get() == null) return;
        if(OPERATION_CLOSE_VIEW.equals(operation)) {
            // Posting moves the finish onto the handler's thread, because bridge calls arrive on a
            // WebView thread.
            handlerRef.get().sendEmptyMessage(FeedBackActivity.MESSAGE_WHAT_CLOSE_VIEW);
        }
    }


}
