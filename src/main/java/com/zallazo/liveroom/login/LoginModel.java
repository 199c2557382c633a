/*
 * Logs a user into the IM service through TUILogin, using the ID and signature from UserInfo, and
 * relays the asynchronous result to an optional LoginCallback.
 */
package com.zallazo.liveroom.login;

import android.util.Log;

import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.databean.UserInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.TUILogin;

/**
 * 登录模块model层
 *
 */
public class LoginModel implements ILoginModel {

    @Override
    public void login(UserInfo userInfo, LoginCallback callback) {
        // userInfo must be non-null because its getters run before the call. Both outcomes are
        // logged, and with a null callback the result is only logged.
        TUILogin.login(userInfo.getUserId(), userInfo.getUserSig(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d("ONLYLIVEROOM--", "model login onSuccess....");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Log.d("ONLYLIVEROOM--", "login error, code is " + errCode + ",\tdesc is " + errMsg);
                if (callback != null) {
                    // The first argument labels the failure as coming from login; the SDK's code
                    // and message pass through unchanged.
                    callback.onFailure("login", errCode, errMsg);
                }
            }
        });
    }
}
