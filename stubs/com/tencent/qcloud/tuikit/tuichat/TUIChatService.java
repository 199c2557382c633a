/*
 * Stand-in for the chat UI kit's TUIChatService: gives the application context the kit was
 * started with (TUILogin.init).
 */
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;

public class TUIChatService {

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}
