/*
 * Forwards a result to a TICCallback only when one was given, so callers may pass null to ignore
 * the outcome.
 */
package com.zallazo.liveroom.utils;

import com.zallazo.liveroom.callback.TICCallback;

/**
 * Calls a TICCallback that may be null.
 */
public class CallbackUtil {

    /**
     * The raw TICCallback type makes onSuccess an unchecked call, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public static void notifySuccess(TICCallback callback, Object data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static void notifyError(TICCallback callback, String module, int errCode, String errMsg) {
        if (callback != null) {
            callback.onError(module, errCode, errMsg);
        }
    }
}
