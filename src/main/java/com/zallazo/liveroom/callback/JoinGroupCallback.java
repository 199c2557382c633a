/*
 * Turns the IM SDK's result for a group join into a TICCallback call. The module string fixed at
 * construction is passed as the success data and as the error's module, so one caller callback can
 * tell which join reported.
 */
package com.zallazo.liveroom.callback;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;

public class JoinGroupCallback implements V2TIMCallback {

    private String mModule;
    private TICCallback<String> mCallback;

    public JoinGroupCallback(String module, TICCallback<String> callback){
        mModule = module;
        mCallback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        // With no callback the result is dropped, including the 10013 case below.
        if (mCallback == null){
            return;
        }
        // 10013: already a group member, treated as success
        if (code == 10013){
            Log.i("ONLYLIVEROOM--", "LiveRoomManagerImpl : joinSignalGroup code 10013, onSuccess");
            mCallback.onSuccess(mModule);
        } else {
            Log.i("ONLYLIVEROOM--", "LiveRoomManagerImpl: joinSignalGroup onError:" + code + "|" + desc);
            mCallback.onError(mModule, code, desc);
        }
    }

    @Override
    public void onSuccess() {
        if (mCallback != null) {
            mCallback.onSuccess(mModule);
        }
    }
}
