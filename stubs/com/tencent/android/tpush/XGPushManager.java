/*
 * Stand-in for Tencent push (TPNS) XGPushManager, which can't be had here: registering issues a
 * device token locally; no push is ever delivered.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context) {
        if (XGPushConfig.sToken == null) {
            XGPushConfig.sToken = UUID.randomUUID().toString().replace("-", "");
        }
    }
}
