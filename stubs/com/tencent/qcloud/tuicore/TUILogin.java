/*
 * Stand-in for the chat UI kit's TUILogin, which can't be had here: it signs the app's IM client
 * (the IM stand-in's V2TIMManager.getInstance()) in.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

public class TUILogin {
    private static Context sAppContext;

    public static void init(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // sdkAppId and config go unused; the real init starts the IM SDK.
        sAppContext = context.getApplicationContext();
        if (listener != null) {
            V2TIMManager.getInstance().addIMSDKListener(listener);
        }
    }

    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

}
