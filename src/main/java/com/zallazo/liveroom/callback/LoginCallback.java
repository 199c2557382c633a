/*
 * Reports a login outcome: plain success, or failure with its module, code and message.
 */
package com.zallazo.liveroom.callback;

public interface LoginCallback {

    public void onSuccess();

    public void onFailure(String module, int errCode, String errMsg);
}
